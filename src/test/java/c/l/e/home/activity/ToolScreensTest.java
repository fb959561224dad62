/*
 * Builds each tool activity of the first page with Robolectric and drives it only through its
 * views. type fills an EditText and click taps a view, then the test reads a result view or the
 * latest toast. Network tools talk to a stub server that is started and stopped around each test,
 * and its recorded requests are checked. The torch uses Robolectric's camera shadows. The ruler
 * and the QR card are drawn with native graphics so that their pixels can be read.
 */
package c.l.e.home.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.network.Waits;
import c.l.e.home.activity.chooseproblem.ChooseProblemMainActivity;
import c.l.e.home.activity.htmlget.HtmlGetMainActivity;
import c.l.e.home.activity.qrcodevisitacard.QRCodeVisitingCardMainActivity;
import c.l.e.home.activity.radix.RadixMainActivity;
import c.l.e.home.activity.randomnumber.RandomNumberMainActivity;
import c.l.e.home.activity.ruler.RulerMainActivity;
import c.l.hz.R;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each tool of the first page doing its one job on input, and refusing input it can't use with a message. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void weatherForTheCityComesFromTheServer() {
        Activity a = Robolectric.buildActivity(c.l.e.home.activity.weather.MainActivity.class).setup().get();
        click(a, R.id.weather_query);
        // An empty city gives the toast; the query needs a city.
        assertEquals("请输入城市", ShadowToast.getTextOfLatestToast());

        type(a, R.id.weather_city, "杭州");
        click(a, R.id.weather_query);
        TextView result = a.findViewById(R.id.weather_result);
        // The result fills in after the reply, so the text is taken only once it is non-empty.
        String shown = Waits.until(() -> result.getText().length() > 0 ? result.getText().toString() : null);
        // The request's date must equal today in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        StubServer.Request sent = server.requests("/weather/daily").get(0);
        assertEquals("杭州", sent.query.get("city"));
        assertEquals(today, sent.query.get("date"));
        // The second line must be a condition word with no spaces, then a low and a high
        // temperature, each possibly negative, such as -3℃ ~ 5℃.
        assertTrue(shown, shown.matches("杭州 " + today + "\n\\S+ -?\\d+℃ ~ -?\\d+℃"));
    }

    @Test
    public void torchSwitchesOnAndOffThroughTheCameraService() {
        // No camera has been registered yet, so there is no flash to use.
        Activity none = Robolectric.buildActivity(c.l.e.home.activity.torch.MainActivity.class).setup().get();
        click(none, R.id.torch_switch);
        assertEquals("此设备没有可用的闪光灯", ShadowToast.getTextOfLatestToast());

        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        // FLASH_INFO_AVAILABLE set to true gives camera 0 a flash. A new activity is built after
        // the camera is added.
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", withFlash);
        Activity a = Robolectric.buildActivity(c.l.e.home.activity.torch.MainActivity.class).setup().get();
        Button button = a.findViewById(R.id.torch_switch);
        button.performClick();
        // Each tap flips the torch on camera 0, and the button text follows its state.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("关灯", button.getText().toString());
        button.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("开灯", button.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rulerIsDrawnToTheDisplayScale() {
        Activity a = Robolectric.buildActivity(RulerMainActivity.class).setup().get();
        View ruler = a.findViewById(R.id.ruler_view);
        // The bitmap takes the laid-out view's size, so the view has been measured by setup().
        Bitmap bitmap = Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), Bitmap.Config.ARGB_8888);
        ruler.draw(new Canvas(bitmap));
        // 25.4 is millimetres per inch. At 160 dpi this gives about 6.30 px per mm, so x2mm is 13
        // and x7mm is 44.
        float perMm = a.getResources().getDisplayMetrics().ydpi / 25.4f;
        // A tick each millimetre reaching 4 mm in, each centimetre 8 mm in; blank half way between ticks.
        int x2mm = Math.round(2 * perMm);
        int x7mm = Math.round(7 * perMm);
        // Column x2mm lies inside every tick. Column x7mm lies only inside centimetre ticks, so it
        // must be dark exactly when mm is a multiple of 10.
        for (int mm = 1; mm <= 30; mm++) {
            assertTrue("tick " + mm, darkRow(bitmap, x2mm, mm * perMm));
            assertEquals("tick " + mm, mm % 10 == 0, darkRow(bitmap, x7mm, mm * perMm));
            assertFalse("gap " + mm, darkRow(bitmap, x2mm, (mm + 0.5f) * perMm));
        }
    }

    @Test
    public void pageSourceIsFetchedFromTheUrl() {
        Activity a = Robolectric.buildActivity(HtmlGetMainActivity.class).setup().get();
        click(a, R.id.html_fetch);
        // An empty address is refused with a toast before any request is made.
        assertEquals("请输入正确的网址", ShadowToast.getTextOfLatestToast());

        type(a, R.id.html_url, "http://www.pages.example/page.html?title=Hello");
        click(a, R.id.html_fetch);
        TextView source = a.findViewById(R.id.html_source);
        String shown = Waits.until(() -> source.getText().toString().contains("<html>") ? source.getText().toString() : null);
        assertTrue(shown, shown.contains("<title>Hello</title>"));
        // The stub server records exactly one fetch under the page's path.
        assertEquals(1, server.requests("/page.html").size());
    }

    @Test
    public void randomNumberFallsInTheRange() {
        Activity a = Robolectric.buildActivity(RandomNumberMainActivity.class).setup().get();
        type(a, R.id.random_min, "-2");
        type(a, R.id.random_max, "1");
        Set<String> seen = new HashSet<>();
        // With four values in the inclusive range -2..1, the chance that 200 picks miss a given
        // value is 0.75^200, about 1e-25. Both ends must show up.
        for (int i = 0; i < 200; i++) {
            click(a, R.id.random_generate);
            seen.add(((TextView) a.findViewById(R.id.random_result)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("-2", "-1", "0", "1")), seen);

        // A max of -3 falls below the min of -2, so the range is refused.
        type(a, R.id.random_max, "-3");
        click(a, R.id.random_generate);
        assertEquals("请输入正确的范围（整数，最小值不大于最大值）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberIsConvertedBetweenBases() {
        Activity a = Robolectric.buildActivity(RadixMainActivity.class).setup().get();
        TextView result = a.findViewById(R.id.radix_result);
        // radix_from is not typed here, so the screen's own default base is used for 255.
        type(a, R.id.radix_number, "255");
        type(a, R.id.radix_to, "16");
        click(a, R.id.radix_convert);
        assertEquals("FF", result.getText().toString());

        type(a, R.id.radix_number, "19");
        // 19 cannot be read in base 8, because 9 is not an octal digit.
        type(a, R.id.radix_from, "8");
        click(a, R.id.radix_convert);
        assertEquals("这个数不是所选进制的数", ShadowToast.getTextOfLatestToast());
        // 37 is one past the top base of 36.
        type(a, R.id.radix_from, "37");
        click(a, R.id.radix_convert);
        assertEquals("进制须在 2 到 36 之间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeHoldsTheCard() throws Exception {
        Activity a = Robolectric.buildActivity(QRCodeVisitingCardMainActivity.class).setup().get();
        // Without a name no code is made, only the toast.
        click(a, R.id.card_generate);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        type(a, R.id.card_name, "张三");
        type(a, R.id.card_phone, "13800000000");
        type(a, R.id.card_company, "某某公司");
        click(a, R.id.card_generate);
        Bitmap code = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.card_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // getPixels fills ARGB ints row by row with a stride of the width, the layout
        // RGBLuminanceSource reads.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The fields are matched with newlines on both sides, so each must sit on its own vCard
        // line.
        assertTrue(text, text.startsWith("BEGIN:VCARD") && text.contains("\nFN:张三\n")
                && text.contains("\nTEL:13800000000\n") && text.contains("\nORG:某某公司\n"));
    }

    @Test
    public void oneOfTheOptionsIsPicked() {
        Activity a = Robolectric.buildActivity(ChooseProblemMainActivity.class).setup().get();
        click(a, R.id.choose_pick);
        assertEquals("请至少输入一个选项", ShadowToast.getTextOfLatestToast());

        // Options are split on newlines and full-width commas. The trailing newline must add no
        // empty option, since seen has to equal exactly these three.
        type(a, R.id.choose_options, "火锅\n烧烤，面条\n");
        List<String> options = Arrays.asList("火锅", "烧烤", "面条");
        Set<String> seen = new HashSet<>();
        // The chance that 100 picks miss one of three options is (2/3)^100, about 2.5e-18.
        for (int i = 0; i < 100; i++) {
            click(a, R.id.choose_pick);
            seen.add(((TextView) a.findViewById(R.id.choose_result)).getText().toString());
        }
        assertEquals(new HashSet<>(options), seen);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Whether the pixel at x is dark on the row at y or the one after (a 1 px line at a fraction of a pixel). */
    private static boolean darkRow(Bitmap bitmap, int x, float y) {
        // y is cut to an int. For example, y 12.6 checks rows 12 and 13.
        return dark(bitmap.getPixel(x, (int) y)) || dark(bitmap.getPixel(x, (int) y + 1));
    }

    private static boolean dark(int color) {
        // The low byte is blue and the top byte is alpha, so a pixel is dark only when it is both
        // dark and opaque. 0xFF000000 counts; a transparent 0x00000000 does not.
        return (color & 0xFF) < 0x80 && ((color >> 24) & 0xFF) > 0x80;
    }
}
