/*
 * Shows the stored wallet's address and mnemonic, draws the address as a QR image, and offers a
 * copy button for each value. onCreate reads both values once from WalletManager into fields. The
 * copy listeners later read those fields, so the copied text always matches what is on screen.
 */
package com.example.myapplication;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class WalletAddressActivity extends CtbBaseActivity {

    /**
     * Filled once in onCreate and read by the copy button listeners.
     */
    private String address = "";
    private String mnemonic = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_address);

        MaterialToolbar toolbar = findViewById(R.id.walletAddressToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());

        WalletManager walletManager = new WalletManager(this);
        // Uses the same addressForApi form that the heartbeat request sends, so the shown, copied
        // and QR-encoded address matches what the server receives. With no wallet this is an empty
        // string.
        address = WalletManager.addressForApi(walletManager.getWalletAddress());
        mnemonic = walletManager.getMnemonic();

        TextView addressText = findViewById(R.id.walletAddressValueText);
        TextView mnemonicText = findViewById(R.id.walletMnemonicValueText);
        addressText.setText(getString(R.string.profile_address_visible_format, address));
        mnemonicText.setText(getString(R.string.profile_mnemonic_visible_format, mnemonic));

        // The white background is set even when no QR is drawn, so the image slot still shows
        // white.
        findViewById(R.id.walletAddressQrImage).setBackgroundColor(Color.WHITE);
        // No QR is requested for an empty address. Any encoder failure would surface from
        // generateQrBitmap as an IllegalStateException thrown out of onCreate.
        if (address != null && !address.isEmpty()) {
            ImageView qr = findViewById(R.id.walletAddressQrImage);
            qr.setImageBitmap(generateQrBitmap(address));
        }

        findViewById(R.id.copyWalletAddressButton).setOnClickListener(v -> copyText(address));
        findViewById(R.id.copyWalletMnemonicButton).setOnClickListener(v -> copyText(mnemonic));
    }

    /**
     * A null or empty value is ignored with no feedback. The toast appears only when the clipboard
     * service exists and the clip has been set.
     */
    private void copyText(String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("ctb", value));
            Toast.makeText(this, R.string.profile_copy_done, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Encodes at a requested 512x512 and sizes the bitmap from the matrix that comes back. Each
     * set module becomes a black pixel and every other pixel white, in an RGB_565 bitmap.
     */
    private Bitmap generateQrBitmap(String value) {
        try {
            int size = 512;
            BitMatrix bitMatrix = new MultiFormatWriter().encode(value, BarcodeFormat.QR_CODE, size, size);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (Exception e) {
            // Every encoding exception, checked or not, is rethrown unchecked, so callers need no
            // try block and get no fallback image.
            throw new IllegalStateException("QR generation failed", e);
        }
    }
}
