package com.example.myapplication;

import android.app.ProgressDialog;

import com.example.myapplication.data.remote.WalletExchangeDto;

/**
 * Carries the owner, dialog and exchange so one of two static MiningFragment$7 methods can run
 * later.
 */
public final class ExchangeActionRunnable implements Runnable {
    public final int actionId;
    public final MiningFragment$7 owner;
    public final ProgressDialog dialog;
    public final WalletExchangeDto exchange;

    public ExchangeActionRunnable(MiningFragment$7 miningFragment$7, ProgressDialog progressDialog, WalletExchangeDto walletExchangeDto, int n) {
        this.actionId = n;
        this.owner = miningFragment$7;
        this.dialog = progressDialog;
        this.exchange = walletExchangeDto;
    }

    @Override
    public final void run() {
        int n = this.actionId;
        WalletExchangeDto walletExchangeDto = this.exchange;
        ProgressDialog progressDialog = this.dialog;
        MiningFragment$7 miningFragment$7 = this.owner;
        // actionId 0 falls through to b; every other value goes to a.
        switch (n) {
            default: {
                MiningFragment$7.a(miningFragment$7, progressDialog, walletExchangeDto);
                return;
            }
            case 0: 
        }
        MiningFragment$7.b(miningFragment$7, progressDialog, walletExchangeDto);
    }
}
