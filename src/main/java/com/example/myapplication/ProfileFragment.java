/*
 * Drives the profile screen. onViewCreated binds views and click handlers, then loads a
 * ProfileSnapshot on the disk executor and posts it to the main thread for updateSummary. Opening
 * the address screen needs a view password checked by WalletManager, and when none exists the user
 * is asked to create one. Switching wallet clears it and restarts MainActivity in a fresh task.
 * Language and theme changes are stored in AppSettingsManager and take effect when the activity is
 * recreated. onResume and the update check both refresh the update badge dot through
 * refreshUpdateBadge.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.myapplication.data.ProfileSnapshot;
import com.example.myapplication.data.RepositoryProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * 个人页：钱包操作、语言主题、检查更新、关于我们。
 */
public class ProfileFragment extends Fragment {

    /**
     * View references are bound in onViewCreated and are null before it; refreshUpdateBadge checks
     * updateBadgeDot for null.
     */
    private TextView summaryText;
    private TextView addressText;
    private TextView mnemonicText;
    private ImageView qrImage;
    private LinearLayout copyActionsRow;
    private View updateBadgeDot;
    private WalletManager walletManager;
    private AppSettingsManager settingsManager;
    /**
     * The copy buttons read these values at click time, and copyText does nothing while they are
     * empty.
     */
    private String visibleAddress = "";
    private String visibleMnemonic = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The managers are created here, so every click handler below relies on onViewCreated
        // having run.
        walletManager = new WalletManager(requireContext());
        settingsManager = new AppSettingsManager(requireContext());
        summaryText = view.findViewById(R.id.profileSummaryText);
        addressText = view.findViewById(R.id.addressText);
        mnemonicText = view.findViewById(R.id.mnemonicText);
        qrImage = view.findViewById(R.id.addressQrImage);
        copyActionsRow = view.findViewById(R.id.copyActionsRow);
        updateBadgeDot = view.findViewById(R.id.updateBadgeDot);

        view.findViewById(R.id.copyAddressButton).setOnClickListener(v -> copyText(visibleAddress));
        view.findViewById(R.id.copyMnemonicButton).setOnClickListener(v -> copyText(visibleMnemonic));
        view.findViewById(R.id.viewAddressButton).setOnClickListener(v -> onViewAddress());
        view.findViewById(R.id.changePasswordButton).setOnClickListener(v -> onChangePassword());
        view.findViewById(R.id.switchWalletButton).setOnClickListener(v -> onSwitchWallet());
        view.findViewById(R.id.languageButton).setOnClickListener(v -> onChangeLanguage());
        view.findViewById(R.id.themeButton).setOnClickListener(v -> onToggleTheme());
        // refreshUpdateBadge is passed as the callback so that the dot reflects the result once
        // the check finishes.
        view.findViewById(R.id.checkUpdateButton).setOnClickListener(v ->
                AppUpdateManager.checkAndDownload((AppCompatActivity) requireActivity(),
                        this::refreshUpdateBadge));
        view.findViewById(R.id.aboutUsButton).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), AboutUsActivity.class)));

        summaryText.setText(R.string.data_loading);
        // The device id is read on the main thread and carried into the background task;
        // updateSummary shows it as the first summary value.
        String defaultAddress = new DeviceIdentityManager(requireContext()).getDeviceId();
        // getProfile runs off the main thread, and loadSummaryFor posts its result back.
        AppExecutors.get().diskIo().execute(() -> loadSummaryFor(defaultAddress));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters. An update that is already installed is cleared first, then the dot is set
        // from stored state at once, and refreshUpdateState calls back to set it again once its
        // state is fresh.
        AppUpdateManager.clearPendingIfInstalled(requireContext());
        refreshUpdateBadge();
        AppUpdateManager.refreshUpdateState(requireContext(), this::refreshUpdateBadge);
    }

    private void refreshUpdateBadge() {
        // Callbacks can arrive after the fragment is detached, when requireContext would throw
        // IllegalStateException; this guard skips them.
        if (!isAdded() || updateBadgeDot == null) {
            return;
        }
        updateBadgeDot.setVisibility(AppUpdateManager.hasPendingUpdate(requireContext()) ? View.VISIBLE : View.GONE);
    }

    private void copyText(String text) {
        // Null or empty text is ignored with no toast, and the toast shows only when the clipboard
        // service was obtained.
        if (text == null || text.isEmpty()) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("ctb", text));
            Toast.makeText(requireContext(), R.string.profile_copy_done, Toast.LENGTH_SHORT).show();
        }
    }

    private void onViewAddress() {
        if (!walletManager.hasWallet()) {
            Toast.makeText(requireContext(), R.string.profile_wallet_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a stored password the user is asked to create one and the address screen does
        // not open; they must tap again and enter it.
        if (!walletManager.hasViewPassword()) {
            promptSetPassword();
            return;
        }
        EditText input = new EditText(requireContext());
        input.setHint(R.string.profile_password_prompt);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.profile_wallet_address)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> onViewAddressConfirmed(input))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void promptSetPassword() {
        EditText input = new EditText(requireContext());
        input.setHint(R.string.profile_password_hint);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.profile_password_set_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> onPromptPasswordConfirmed(input))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onPromptPasswordConfirmed(EditText input) {
        // A false return means WalletManager rejected the password, which the toast reports as
        // invalid; the rules for rejection live in WalletManager.
        if (!walletManager.setViewPassword(input.getText().toString())) {
            Toast.makeText(requireContext(), R.string.profile_password_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(requireContext(), R.string.profile_password_saved, Toast.LENGTH_SHORT).show();
    }

    private void onViewAddressConfirmed(EditText input) {
        // WalletAddressActivity opens only after the entered password verifies.
        if (!walletManager.verifyViewPassword(input.getText().toString())) {
            Toast.makeText(requireContext(), R.string.profile_password_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(requireContext(), WalletAddressActivity.class));
    }

    private void onChangePassword() {
        // Changing a password that was never set falls back to creating one.
        if (!walletManager.hasViewPassword()) {
            promptSetPassword();
            return;
        }
        EditText oldInput = new EditText(requireContext());
        oldInput.setHint(R.string.profile_password_verify_old);
        EditText newInput = new EditText(requireContext());
        newInput.setHint(R.string.profile_password_verify_new);
        LinearLayout wrap = new LinearLayout(requireContext());
        wrap.setOrientation(LinearLayout.VERTICAL);
        wrap.addView(oldInput);
        wrap.addView(newInput);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.profile_password_change_title)
                .setView(wrap)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String oldPwd = oldInput.getText().toString();
                    String newPwd = newInput.getText().toString();
                    // Short-circuit: when the old password is wrong, setViewPassword is never
                    // called. Either failure shows the same invalid-password toast.
                    if (!walletManager.verifyViewPassword(oldPwd) || !walletManager.setViewPassword(newPwd)) {
                        Toast.makeText(requireContext(), R.string.profile_password_invalid, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(requireContext(), R.string.profile_password_updated, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onSwitchWallet() {
        if (!walletManager.hasWallet()) {
            Toast.makeText(requireContext(), R.string.profile_wallet_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.profile_switch_wallet)
                .setMessage(R.string.profile_switch_wallet_confirm)
                .setPositiveButton(R.string.confirm, (d, w) -> onSwitchWalletConfirmed())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onSwitchWalletConfirmed() {
        // The wallet is cleared before the restart, so MainActivity starts with no wallet.
        // NEW_TASK with CLEAR_TASK drops the back stack so Back cannot return here, and finish
        // ends the current activity.
        walletManager.clearWallet();
        Intent intent = new Intent(requireContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        requireActivity().finish();
    }

    private void onChangeLanguage() {
        String[] labels = {getString(R.string.language_zh), getString(R.string.language_en),
                getString(R.string.language_ja), getString(R.string.language_ko)};
        // Codes match labels by index, so tapping the third label (which = 2) stores ja.
        String[] codes = {"zh", "en", "ja", "ko"};
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.profile_change_language)
                .setItems(labels, (d, which) -> {
                    settingsManager.setLanguage(codes[which]);
                    Toast.makeText(requireContext(), R.string.profile_language_changed, Toast.LENGTH_SHORT).show();
                    // The setting is saved before recreate so the new activity instance reads it.
                    requireActivity().recreate();
                })
                .show();
    }

    private void onToggleTheme() {
        // Any stored mode other than dark, including null or light, switches to dark; only dark
        // switches back to light.
        String next = "dark".equals(settingsManager.getThemeMode()) ? "light" : "dark";
        settingsManager.setThemeMode(next);
        Toast.makeText(requireContext(), R.string.profile_theme_changed, Toast.LENGTH_SHORT).show();
        requireActivity().recreate();
    }

    private void loadSummaryFor(String deviceId) {
        ProfileSnapshot snapshot = RepositoryProvider.profile().getProfile();
        // The snapshot is captured on the background thread and handed to the main thread, where
        // views may be touched.
        AppExecutors.get().mainThread().post(() -> updateSummary(deviceId, snapshot));
    }

    private void updateSummary(String deviceId, ProfileSnapshot snapshot) {
        // The post may run after the view is destroyed; in that case the update is skipped.
        if (getView() == null) {
            return;
        }
        String summary = getString(
                R.string.profile_summary_format,
                deviceId,
                snapshot.tier,
                snapshot.totalAsset
        );
        // Language and theme lines are appended after a blank line and built from current
        // settings, not from the snapshot.
        String prefs = "\n\n" + getString(R.string.profile_language_label) + "："
                + displayLanguage(settingsManager.getLanguage())
                + "\n" + getString(R.string.profile_theme_label) + "："
                + displayTheme(settingsManager.getThemeMode());
        summaryText.setText(summary + prefs);
    }

    private String displayLanguage(String code) {
        // Codes other than en, ja and ko get the Chinese label, so the default case covers both zh
        // and any unknown code.
        switch (code) {
            case "en":
                return getString(R.string.language_en);
            case "ja":
                return getString(R.string.language_ja);
            case "ko":
                return getString(R.string.language_ko);
            default:
                return getString(R.string.language_zh);
        }
    }

    private String displayTheme(String mode) {
        // Any mode other than dark is labelled light, matching the toggle in onToggleTheme.
        return getString("dark".equals(mode) ? R.string.theme_dark : R.string.theme_light);
    }

    private Bitmap generateQrBitmap(String content) {
        try {
            int size = 512;
            BitMatrix matrix = new MultiFormatWriter().encode(
                    content,
                    BarcodeFormat.QR_CODE,
                    size,
                    size
            );
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (Exception e) {
            throw new IllegalStateException("QR generation failed", e);
        }
    }
}
