package com.example.myapplication;

import android.app.ProgressDialog;

import com.example.myapplication.data.remote.WalletExchangeDto;

/**
 * Carries the owner, dialog and exchange so one of two MiningFragment.ExchangeCallback steps can run
 * later.
 */
public final class ExchangeActionRunnable implements Runnable {
    public final int actionId;
    public final MiningFragment.ExchangeCallback owner;
    public final ProgressDialog dialog;
    public final WalletExchangeDto exchange;

    public ExchangeActionRunnable(MiningFragment.ExchangeCallback miningFragment$7, ProgressDialog progressDialog, WalletExchangeDto walletExchangeDto, int n) {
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
        MiningFragment.ExchangeCallback miningFragment$7 = this.owner;
        // actionId 0 falls through to the settle step; every other value goes to the applied step.
        switch (n) {
            default: {
                miningFragment$7.onExchangeApplied(progressDialog, walletExchangeDto);
                return;
            }
            case 0: 
        }
        miningFragment$7.onExchangeSettleStep(progressDialog, walletExchangeDto);
    }
}
