/*
 * Builds a vCard 3.0 text from the name, phone, company and email boxes and shows it as a square
 * QR code image. generate requires a name, escapes each field through field, and encodes the text
 * with ZXing using UTF-8 and a narrow margin. It then copies the bit matrix into an ARGB pixel
 * array to make the bitmap. An encoding failure shows a toast and leaves any earlier image in
 * place.
 */
package c.l.e.home.activity.qrcodevisitacard;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import c.l.hz.R;

/**
 * 名片/二维码: a QR code holding a visiting card (vCard) made from the fields typed in.
 */
public class QRCodeVisitingCardMainActivity extends AppCompatActivity {

    /**
     * Used as both the matrix size and the bitmap size, so the pixel loop maps each matrix cell to
     * exactly one pixel.
     */
    private static final int SIZE = 480;

    private EditText nameInput;
    private EditText phoneInput;
    private EditText companyInput;
    private EditText emailInput;
    private ImageView codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_qrcode_card);
        nameInput = findViewById(R.id.card_name);
        phoneInput = findViewById(R.id.card_phone);
        companyInput = findViewById(R.id.card_company);
        emailInput = findViewById(R.id.card_email);
        codeView = findViewById(R.id.card_qrcode);
        findViewById(R.id.card_generate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generate();
            }
        });
    }

    private void generate() {
        String name = field(nameInput);
        // The check runs after trimming, so a name of only spaces counts as empty.
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.tool_card_no_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty phone, company or email still yields its line, with nothing after the colon.
        String card = "BEGIN:VCARD\nVERSION:3.0\nFN:" + name + "\nTEL:" + field(phoneInput)
                + "\nORG:" + field(companyInput) + "\nEMAIL:" + field(emailInput) + "\nEND:VCARD";
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-Latin text such as Chinese names be carried in the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Keeps the quiet zone around the symbol one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(card, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Row-major order: cell (x=3, y=2) lands at index 2*480+3 = 963; set cells are
                    // black and the rest white.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            codeView.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            // ZXing throws WriterException when the text cannot be encoded, for instance when it
            // holds more data than a QR code can.
            Toast.makeText(this, R.string.tool_card_too_long, Toast.LENGTH_SHORT).show();
        }
    }

    /** The field's text, with the characters that separate vCard parts escaped. */
    private static String field(EditText input) {
        // The backslash is doubled first; done after the others it would also double the backslash
        // just added before ';', turning "a;b" into "a\\;b" instead of "a\;b".
        return input.getText().toString().trim().replace("\\", "\\\\").replace(";", "\\;")
                .replace(",", "\\,").replace("\n", "\\n");
    }
}
