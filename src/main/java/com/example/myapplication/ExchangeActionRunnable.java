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

    public ExchangeActionRunnable(MiningFragment.ExchangeCallback owner, ProgressDialog dialog, WalletExchangeDto exchange, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
        this.dialog = dialog;
        this.exchange = exchange;
    }

    @Override
    public final void run() {
        // actionId 0 runs the settle step; every other value runs the applied step.
        if (actionId == 0) {
            owner.onExchangeSettleStep(dialog, exchange);
        } else {
            owner.onExchangeApplied(dialog, exchange);
        }
    }
}
