/*
 * Runs the screen shown while no wallet exists. A new phrase from MnemonicGenerator or a phrase
 * typed into a dialog is saved through WalletManager. The invite code is then sent to the backend,
 * and the host activity is told that a wallet exists. Before binding, the field's text is handed
 * to PendingInviteStore, and the bind call reads its code back from that store. For a new wallet
 * the host is told when the phrase dialog is dismissed; for an import it is told right after the
 * import succeeds.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.myapplication.data.remote.CtbApi;
import com.example.myapplication.data.remote.InviteBindDto;
import com.example.myapplication.data.remote.InviteBindRequest;
import com.example.myapplication.data.remote.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shown while there is no wallet: create one from 12 BIP-39 words or import a phrase. An invite
 * code, kept from a launch link or typed or pasted here, is bound on the backend once the wallet is
 * saved.
 */
public class WalletEntryFragment extends Fragment {

    /** The activity that shows the tabs once a wallet exists. */
    public interface Host {
        /**
         * Called on the hosting activity once a wallet has been saved, after the phrase dialog
         * closes or after a successful import.
         */
        void onWalletReady();
    }

    /**
     * Assigned in onViewCreated; pasting, showing the pending code and binding all read or write
     * it, so they need the view to exist.
     */
    private EditText inviteCodeInput;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet_entry, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        inviteCodeInput = view.findViewById(R.id.inviteCodeInput);
        // Runs after the field is found, because it writes into it.
        showPendingInvite();
        view.findViewById(R.id.pasteInviteButton).setOnClickListener(v -> onPasteInvite());
        view.findViewById(R.id.createWalletButton).setOnClickListener(v -> onCreateWallet());
        view.findViewById(R.id.importWalletButton).setOnClickListener(v -> onImportWallet());
    }

    /** Fills the field with the stored code, also when a link arrives while this screen shows. */
    void showPendingInvite() {
        inviteCodeInput.setText(PendingInviteStore.peek(requireContext()));
    }

    private void onPasteInvite() {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service, no clip, or a clip with no items all end as null text and
        // show the empty toast.
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        // Whitespace-only text counts as empty; accepted text is stored trimmed, so " AB12 "
        // becomes "AB12".
        if (text == null || text.toString().trim().isEmpty()) {
            Toast.makeText(requireContext(), R.string.wallet_invite_clipboard_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        inviteCodeInput.setText(text.toString().trim());
        Toast.makeText(requireContext(), R.string.wallet_invite_pasted, Toast.LENGTH_SHORT).show();
    }

    private void onCreateWallet() {
        String mnemonic = MnemonicGenerator.generate12(requireContext());
        WalletManager walletManager = new WalletManager(requireContext());
        // The wallet is saved before binding because the bind reads its address from this same
        // manager.
        walletManager.saveWallet(mnemonic, null);
        bindPendingInvite(walletManager);

        View content = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_wallet_generated, null);
        ((TextView) content.findViewById(R.id.generatedWalletTitleText)).setText(R.string.wallet_generated_title);
        ((TextView) content.findViewById(R.id.generatedWalletMessageText)).setText(R.string.wallet_generated_message);
        ((TextView) content.findViewById(R.id.generatedWalletAddressText)).setText(
                getString(R.string.wallet_generated_address, walletManager.getWalletAddress()));
        GridLayout grid = content.findViewById(R.id.mnemonicGrid);
        // The phrase is split on single spaces, and each word gets a 1-based chip number, so the
        // third word is shown with 3.
        String[] words = mnemonic.split(" ");
        for (int i = 0; i < words.length; i++) {
            TextView word = new TextView(requireContext());
            word.setText(getString(R.string.wallet_mnemonic_chip_format, i + 1, words[i]));
            word.setPadding(12, 8, 12, 8);
            grid.addView(word);
        }
        // The positive button has no handler of its own; closing the dialog by any means fires the
        // dismiss listener, which moves on to the tabs.
        new AlertDialog.Builder(requireContext())
                .setView(content)
                .setPositiveButton(R.string.next_step, null)
                .setOnDismissListener(d -> notifyWalletReady())
                .show();
    }

    private void onImportWallet() {
        EditText input = new EditText(requireContext());
        input.setHint(R.string.mnemonic_hint);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.wallet_import_title)
                .setMessage(R.string.wallet_import_message)
                .setView(input)
                .setPositiveButton(R.string.confirm, (d, w) -> onImportConfirmed(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onImportConfirmed(String phrase) {
        WalletManager walletManager = new WalletManager(requireContext());
        // A rejected phrase shows a toast and leaves the screen as it is; no invite is bound and
        // the host is not told.
        if (!walletManager.importWallet(phrase)) {
            Toast.makeText(requireContext(), R.string.invalid_mnemonic, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(requireContext(), R.string.wallet_imported, Toast.LENGTH_SHORT).show();
        bindPendingInvite(walletManager);
        notifyWalletReady();
    }

    private void notifyWalletReady() {
        // The dialog can be dismissed after the fragment is detached; isAdded keeps
        // requireActivity from throwing then, and an activity that is not a Host is skipped.
        if (isAdded() && requireActivity() instanceof Host) {
            ((Host) requireActivity()).onWalletReady();
        }
    }

    /**
     * Binds the code in the field to the saved wallet. The result is shown and the pending code
     * cleared once the backend answers; without a backend the code stays pending.
     */
    private void bindPendingInvite(WalletManager walletManager) {
        // The application context is used because the callbacks may arrive after the fragment is
        // gone and must still show toasts and clear the store.
        Context appContext = requireContext().getApplicationContext();
        // The field's current text goes to the store first, and the code that gets sent is
        // whatever the store holds afterwards.
        PendingInviteStore.syncFromUserInput(appContext, inviteCodeInput.getText().toString());
        String code = PendingInviteStore.peek(appContext);
        CtbApi api = RetrofitClient.api();
        // An empty code or no client returns before any request is made, so the stored code stays
        // pending for a later attempt.
        if (code.isEmpty() || api == null) {
            return;
        }
        String address = WalletManager.addressForApi(walletManager.getWalletAddress());
        String deviceId = new DeviceIdentityManager(appContext).getDeviceId();
        api.bindInvite(new InviteBindRequest(address, code, deviceId)).enqueue(new Callback<InviteBindDto>() {
            @Override
            public void onResponse(Call<InviteBindDto> call, Response<InviteBindDto> response) {
                // Only a 2xx answer whose body has ok set to true counts as bound; any other
                // answer shows the invalid-code toast.
                boolean bound = response.isSuccessful() && response.body() != null && response.body().ok;
                Toast.makeText(appContext, bound ? R.string.wallet_invite_bind_success
                        : R.string.wallet_invite_bind_invalid, Toast.LENGTH_SHORT).show();
                // The code is cleared after any answer, so a rejected code is not sent again.
                PendingInviteStore.clear(appContext);
            }

            @Override
            public void onFailure(Call<InviteBindDto> call, Throwable t) {
                Toast.makeText(appContext, R.string.wallet_invite_bind_failed, Toast.LENGTH_SHORT).show();
                // A network failure clears the code as well, so it is not retried.
                PendingInviteStore.clear(appContext);
            }
        });
    }
}
