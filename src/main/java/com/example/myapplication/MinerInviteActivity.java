/*
 * Shows a miner's invite details. The activity reads a wallet address from its intent, fetches the
 * invite record on the disk-IO executor, and posts the formatted results back to the main thread.
 * The background step builds the invited-user labels and a QR bitmap before posting, so the UI
 * step only sets text and images. The share link from that fetch is kept in a field that the copy
 * button reads later. Until a fetch succeeds, that field stays empty and copying shows a
 * missing-link message. An empty address or an absent API client skips the fetch and fills in
 * fallback text instead.
 */
package com.example.myapplication;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.myapplication.data.remote.MinerInviteDto;
import com.example.myapplication.data.remote.RetrofitClient;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class MinerInviteActivity extends CtbBaseActivity {
    /**
     * Intent key for the wallet address. onCreate turns a missing extra into an empty string,
     * which takes the fallback path in loadInviteData.
     */
    public static final String EXTRA_ADDRESS = "extra_address";

    /**
     * Starts empty, so copyShareLink reports a missing link until fetchInviteData stores one. A
     * null link from the server is also stored as empty.
     */
    private String shareLink = "";

    /**
     * Null becomes an empty string before conversion, so addressForApi is never handed null from
     * here.
     */
    private static String apiAddress(String address) {
        return WalletManager.addressForApi(address == null ? "" : address);
    }

    /** Runs on {@code diskIo()}; posts the result to the main thread. */
    private void fetchInviteData(
            String address,
            TextView addressText,
            TextView inviteCodeText,
            TextView invitedUsersText,
            ImageView qrImage) {
        try {
            Response<MinerInviteDto> response = RetrofitClient.api()
                    .getMinerInvite(apiAddress(address))
                    .execute();
            // A failed or empty response returns without posting anything, leaving whatever the
            // views already show.
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            MinerInviteDto data = response.body();
            shareLink = data.shareLink == null ? "" : data.shareLink;
            List<String> invitedUsers = new ArrayList<>();
            if (data.invitedUsers != null) {
                for (MinerInviteDto.InvitedUserDto item : data.invitedUsers) {
                    // Prefers the server's short label. A null or empty label falls back to the
                    // masked address.
                    String label = item.shortLabel != null && !item.shortLabel.isEmpty()
                            ? item.shortLabel
                            : maskAddress(item.address);
                    invitedUsers.add(label);
                }
            }
            // The QR code encodes the download link when present, otherwise the share link. If
            // both are missing or empty, a fixed fallback link is encoded so a code is still
            // drawn.
            String qrPayload = data.downloadLink != null && !data.downloadLink.isEmpty()
                    ? data.downloadLink
                    : data.shareLink == null ? "" : data.shareLink;
            Bitmap qrBitmap = makeQr(qrPayload.isEmpty() ? "https://miner.example/download" : qrPayload, 420);
            // Views are touched only inside this posted task, because this method runs off the
            // main thread.
            AppExecutors.get().mainThread().post(() -> showInviteData(
                    addressText,
                    data,
                    inviteCodeText,
                    invitedUsersText,
                    invitedUsers,
                    qrBitmap,
                    qrImage));
        } catch (Exception ignored) {
            // keep placeholders on error
        }
    }

    private void showInviteData(
            TextView addressText,
            MinerInviteDto data,
            TextView inviteCodeText,
            TextView invitedUsersText,
            List<String> invitedUsers,
            Bitmap qrBitmap,
            ImageView qrImage) {
        // The displayed address comes from the response, not from the intent extra, and is masked
        // the same way as invited users.
        addressText.setText(getString(R.string.miner_invite_address_format, maskAddress(data.address)));
        inviteCodeText.setText(getString(R.string.miner_invite_code_format, data.inviteCode == null ? "-" : data.inviteCode));
        StringBuilder users = new StringBuilder();
        // Labels are joined with newlines and no trailing newline. An empty list shows a single
        // dash.
        if (invitedUsers.isEmpty()) {
            users.append("-");
        } else {
            Iterator<String> it = invitedUsers.iterator();
            while (it.hasNext()) {
                users.append(it.next());
                if (it.hasNext()) {
                    users.append("\n");
                }
            }
        }
        invitedUsersText.setText(users.toString());
        // makeQr returns null when encoding fails, and in that case the image view keeps its
        // previous content.
        if (qrBitmap != null) {
            qrImage.setImageBitmap(qrBitmap);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miner_invite);

        MaterialToolbar toolbar = findViewById(R.id.inviteToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onBackClick);
        findViewById(R.id.copyShareButton).setOnClickListener(this::onCopyShareClick);

        String address = getIntent().getStringExtra(EXTRA_ADDRESS);
        loadInviteData(address == null ? "" : address);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCopyShareClick(View view) {
        copyShareLink();
    }

    private void loadInviteData(String address) {
        TextView addressText = findViewById(R.id.inviteAddressText);
        TextView inviteCodeText = findViewById(R.id.inviteCodeText);
        TextView invitedUsersText = findViewById(R.id.invitedUsersText);
        ImageView qrImage = findViewById(R.id.downloadQrImage);
        // With no address or no API client, no request is made. The address line shows the masked
        // input (an empty string stays empty, being 12 characters or fewer) and the code shows
        // N/A.
        if (address.isEmpty() || RetrofitClient.api() == null) {
            addressText.setText(getString(R.string.miner_invite_address_format, maskAddress(address)));
            inviteCodeText.setText(getString(R.string.miner_invite_code_format, "N/A"));
            invitedUsersText.setText("-");
            return;
        }
        // The network call blocks, so it is handed to the disk-IO executor together with the views
        // it will update.
        AppExecutors.get().diskIo().execute(
                () -> fetchInviteData(address, addressText, inviteCodeText, invitedUsersText, qrImage));
    }

    private Bitmap makeQr(String payload, int size) {
        try {
            // Encodes a size-by-size matrix. The loop below maps each module bit to a near-black
            // or white pixel.
            BitMatrix matrix = new MultiFormatWriter().encode(
                    payload,
                    BarcodeFormat.QR_CODE,
                    size,
                    size
            );
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF111111 : 0xFFFFFFFF);
                }
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private void copyShareLink() {
        if (shareLink.isEmpty()) {
            Toast.makeText(this, R.string.miner_share_link_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, the copy does nothing and no toast appears.
        if (clipboard == null) {
            return;
        }
        ClipData clip = ClipData.newPlainText("ctb_share_link", shareLink);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, R.string.miner_share_link_copied, Toast.LENGTH_SHORT).show();
    }

    private String maskAddress(String address) {
        // Null becomes a dash, and strings of up to 12 characters are shown whole. Longer ones
        // keep the first and last six characters, e.g. ABCDEFGHIJKLMNOPQRST becomes
        // ABCDEF******OPQRST.
        if (address == null || address.length() <= 12) {
            return address == null ? "-" : address;
        }
        return String.format(
                Locale.US,
                "%s******%s",
                address.substring(0, 6),
                address.substring(address.length() - 6)
        );
    }
}
