/*
 * Orders a printed poster through the product screen against a local OrderServer. It checks the
 * fields and image the server receives, the order page opened afterwards, the currency chosen from
 * the default locale, and the error shown when the server is down. Every test starts from a save
 * screen reached through the editor, with the upload URL pointed at the local server.
 */
package com.galvivik.generateyourmemes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.galvivik.generateyourmemes.managers.Manager;
import com.galvivik.generateyourmemes2.R;
import com.galvivik.lib.MultipartUtility;
import com.galvivik.orderserver.OrderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    private OrderServer server;
    private SaveActivity save;
    private final Locale locale = Locale.getDefault();

    @Before
    public void openSaveScreen() throws Exception {
        server = new OrderServer(0);
        // The system property sends MultipartUtility's uploads to this server, and it is cleared
        // after each test so it does not leak into others.
        System.setProperty(MultipartUtility.URL_PROPERTY, server.url() + "api-access-point");
        save = AppFlow.openSave(AppFlow.openEditor()).get();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(MultipartUtility.URL_PROPERTY);
        Locale.setDefault(locale);
    }

    private SelectProductActivity openProducts() {
        save.findViewById(R.id.btnPrintTShirt).performClick();
        return AppFlow.next(save, SelectProductActivity.class).get();
    }

    /** Taps a product and returns the order the server got, checking that its URL is opened. */
    private OrderServer.Order order(int button) throws InterruptedException {
        SelectProductActivity products = openProducts();
        // Orders pile up across calls, so the new order sits at the old list size.
        int before = server.orders().size();
        products.findViewById(button).performClick();
        // The upload runs on a worker thread, and the started view intent marks its end.
        AppFlow.waitFor(() -> shadowOf(products).peekNextStartedActivity() != null);
        OrderServer.Order order = server.orders().get(before);
        Intent view = shadowOf(products).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The opened page is this order's page on the same server, followed by a query string.
        assertTrue(view.getDataString().startsWith(server.url() + "orders/" + order.number + "?"));
        assertTrue(products.isFinishing());
        return order;
    }

    @Test
    public void orderUploadsThePosterAndOpensTheOrder() throws Exception {
        OrderServer.Order black = order(R.id.men_black);
        assertEquals("Black", black.fields.get("colour"));
        assertEquals("RNA1", black.fields.get("item_code"));
        assertEquals("USD", black.fields.get("currency_code"));
        assertEquals(save.getString(R.string.rapuni_id), black.fields.get("api_key"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The uploaded image must equal the stored poster compressed as a PNG at quality 100, byte
        // for byte.
        Manager.Companion.getInstance(save).getPoster().compress(Bitmap.CompressFormat.PNG, 100, png);
        assertArrayEquals(png.toByteArray(), black.image);

        // A second order from a fresh product screen becomes the server's next order.
        OrderServer.Order coral = order(R.id.kids_coral);
        assertEquals("Coral", coral.fields.get("colour"));
        assertEquals("RNC1", coral.fields.get("item_code"));
    }

    @Test
    public void currencyFollowsTheDevicesCountry() throws Exception {
        // Each row pairs a country with the currency expected for it; a country outside the list,
        // such as JP, gets USD.
        String[][] rule = {{"US", "USD"}, {"GB", "GBP"}, {"RU", "RUB"}, {"DE", "EUR"}, {"JP", "USD"}};
        for (String[] countryAndCurrency : rule) {
            Locale.setDefault(new Locale("en", countryAndCurrency[0]));
            assertEquals(countryAndCurrency[1], order(R.id.women_white).fields.get("currency_code"));
        }
    }

    @Test
    public void failureShowsTheErrorAndOpensNothing() throws Exception {
        // Stopping the server before the tap makes the upload fail.
        server.stop();
        SelectProductActivity products = openProducts();
        products.findViewById(R.id.top_black).performClick();
        AppFlow.waitFor(() -> products.getSupportFragmentManager().findFragmentByTag("GenericDialog") != null);
        assertEquals(products.getString(R.string.rapanui_error1),
                ((TextView) AppFlow.dialogView(products.getSupportFragmentManager(), "GenericDialog", R.id.txtGenDialog)).getText().toString());
        // The wait overlay is hidden and no order page is opened.
        assertEquals(View.GONE, products.findViewById(R.id.lyWait).getVisibility());
        assertNull(shadowOf(products).getNextStartedActivity());
    }
}
