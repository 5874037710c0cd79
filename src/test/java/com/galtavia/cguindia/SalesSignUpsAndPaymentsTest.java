/*
 * Robolectric tests that walk a sales person's three sign-up wizards (distributor, retailer, super
 * stockist) and the Payment In screen through their views, then check the toasts, the device log,
 * the backend store's records and the lists or ledger that show them. The helpers stand in for the
 * device: deviceAt gives a GPS fix, picture and answerPick return a gallery pick, and
 * chooseInDialog taps a row of the Camera/Gallery chooser. photographAcrossATurn writes a camera
 * photo, recreates the activity and hands the result to the new instance. FileImageDecoder lets
 * image views decode that photo under SDK 35. The wizards post work off the main thread, so each
 * step waits with waitUntil before it reads or asserts.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.salesperson.activity.AddSuperStockiestActivity;
import com.galtavia.cguindia.salesperson.activity.CreateSuperStockiestActivity;
import com.galtavia.cguindia.salesperson.activity.PaymentInActivity;
import com.galtavia.cguindia.salesperson.activity.SPAddNewDistributorActivity;
import com.galtavia.cguindia.salesperson.activity.SPAddRetailerActivity;
import com.galtavia.cguindia.salesperson.activity.SPCreateDistributerActivity;
import com.galtavia.cguindia.superstockest.activity.LedgerActivity;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cgu.backend.Store;

/** Sign-up wizards of a sales person (distributor, retailer, super stockist) and Payment In. */
@org.robolectric.annotation.Config(shadows = SalesSignUpsAndPaymentsTest.FileImageDecoder.class)
public class SalesSignUpsAndPaymentsTest extends JobTestBase {

    /**
     * Mobile number the sign-up tests use to sign in as the sales person, with the password
     * sales123.
     */
    static final String RAHUL = "9000000032";

    /** Location allowed and the emulated device at a position in Pune. */
    static void deviceAt(double lat, double lng) {
        // Both permissions are granted, so the screen finds location allowed whichever of the two
        // it checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on, so a screen that asks whether it is enabled gets true.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The fix is stamped with the current time, so a screen that checks a fix's age finds it
        // fresh rather than dated at zero.
        here.setTime(System.currentTimeMillis());
        // The fix becomes the manager's latest GPS position and goes to any registered listeners.
        shadowOf(manager).simulateLocation(here);
    }

    /** One of the app's own PNGs by content address: the picture a gallery hands back. */
    static Uri picture(int drawable) {
        return Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + drawable);
    }

    static void answerPick(Activity activity, Uri picture) {
        // Delivers RESULT_OK with the picture as the intent's data, under the request code that
        // SalesFieldWorkTest.pictureRequest finds for this activity, as a gallery app would
        // answer.
        shadowOf(activity).receiveResult(SalesFieldWorkTest.pictureRequest(activity), Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Taps the row of the latest list dialog (Camera / Gallery). */
    static void chooseInDialog(int which) {
        // The screens may build the chooser with either the AppCompat or the framework
        // AlertDialog, so both kinds are handled to reach the list view.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        // A null view is enough for the item click listener; position and id are both the row
        // index. The tests pass 0 for Camera and 1 for Gallery.
        list.performItemClick(null, which, which);
    }

    /**
     * Sets the text directly, with no key events; text watchers still run on setText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String uniqueMobile() {
        // "8" followed by the last nine digits of nanoTime, zero-padded: 12345678901234 %
        // 1_000_000_000 is 678901234, giving "8678901234". Each run gets a number the store does
        // not hold yet, so the wizard's duplicate-mobile check passes.
        return "8" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
    }

    /**
     * Takes the picture just asked for with the camera, and the device turns while the camera is
     * open: the camera's answer reaches the recreated screen, which is returned.
     */
    static <T extends androidx.activity.ComponentActivity> T photographAcrossATurn(org.robolectric.android.controller.ActivityController<T> opened) {
        // With the camera permission already granted, tapping Camera goes straight to the capture
        // intent instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        try {
            // The file provider keeps each authority's folders for the life of the process, and
            // each test has folders of its own.
            java.lang.reflect.Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            // sCache is a private static map, so it is opened by reflection; any reflection
            // failure becomes a test failure at the next catch.
            folders.setAccessible(true);
            ((java.util.Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Row 0 of the chooser is Camera.
        chooseInDialog(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera;
        // Started activities are discarded until the image-capture intent is reached. If the queue
        // runs out first, getNextStartedActivityForResult gives null and the test fails on
        // camera.intent.
        do camera = shadowOf(opened.get()).getNextStartedActivityForResult();
        while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        // Copies the drawable's bytes into the output URI named by the capture intent's
        // EXTRA_OUTPUT, which is what a camera app writes.
        try (java.io.InputStream shot = opened.get().getResources().openRawResource(R.drawable.adddd);
             java.io.OutputStream photo = opened.get().getContentResolver().openOutputStream(
                camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            shot.transferTo(photo);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // recreate tears down the current instance and builds a new one from its saved state, as a
        // rotation does. The controller then holds the new instance, so later calls on the same
        // controller reach it.
        T turned = opened.recreate().get();
        // The result goes to the new instance under the original request code, with an empty
        // Intent, because a capture with EXTRA_OUTPUT returns no data. The picture shows only if
        // the screen kept the output location across the recreation.
        turned.getActivityResultRegistry().dispatchResult(camera.requestCode, Activity.RESULT_OK, new Intent());
        return turned;
    }

    /**
     * Robolectric's default graphics decodes no file descriptor on SDK 35, which is how an image
     * view opens the camera's photo through the app's file provider; this reads it as a stream.
     */
    @org.robolectric.annotation.Implements(android.graphics.ImageDecoder.class)
    public static class FileImageDecoder extends org.robolectric.shadows.ShadowImageDecoder {
        @org.robolectric.annotation.Implementation
        protected static android.graphics.ImageDecoder nCreate(java.io.FileDescriptor fd, long length,
                boolean preferAnimation, android.graphics.ImageDecoder.Source src) {
            // Wraps the descriptor in a FileInputStream and hands it to the stream overload of the
            // shadow's nCreate, with an 8192-byte read buffer.
            return nCreate(new java.io.FileInputStream(fd), new byte[8192], preferAnimation, src);
        }
    }

    /**
     * Distributor request: contact page with the password-length check, location page with the
     * device position and a camera photo across a turn, then the business page with a gallery
     * picture and a second camera turn. The result must be a pending user linked in the store and
     * shown in the sales person's list.
     */
    @Test
    public void theDistributorWizardSendsContactPositionAndBusinessAndTheRequestIsListedAsPending() {
        // 18.5310 is displayed as "18.531" by the location page, which is what the later waits
        // compare against.
        deviceAt(18.5310, 73.8446);
        String mobile = uniqueMobile();
        HomeActivity home = SalesComplaintsAndBeatPlansTest.signIn(SALES_PERSON, RAHUL, "sales123");
        SPCreateDistributerActivity list = SalesComplaintsAndBeatPlansTest.fromHome(home, R.id.cardCreateDistributor, SPCreateDistributerActivity.class);
        // The add button starts the wizard; followController returns its controller, so
        // photographAcrossATurn can recreate it later.
        list.findViewById(R.id.fabAddDistributor).performClick();
        org.robolectric.android.controller.ActivityController<SPAddNewDistributorActivity> opened =
                followController(list, SPAddNewDistributorActivity.class);
        SPAddNewDistributorActivity wizard = opened.get();
        // The wait covers fields on all three pages, because later steps type into them through
        // the activity's findViewById before each page is shown.
        waitUntil("the pages", () -> wizard.findViewById(R.id.etNameContact) != null && wizard.findViewById(R.id.spinnerCity) != null
                && wizard.findViewById(R.id.etGSTNumber) != null);

        // Contact: a password must have exactly six characters.
        type(wizard, R.id.etNameContact, "Deepak Traders Owner");
        type(wizard, R.id.etMobileContact, mobile);
        // "dt12345" has seven characters, so Next is refused and the pager stays on page 0;
        // "dt1234" below has six and moves it to page 1.
        type(wizard, R.id.etPasswordContact, "dt12345");
        type(wizard, R.id.etDOBContact, "1985-06-15");
        wizard.findViewById(R.id.btnNext).performClick();
        assertEquals(0, ((androidx.viewpager2.widget.ViewPager2) wizard.findViewById(R.id.viewPager)).getCurrentItem());
        type(wizard, R.id.etPasswordContact, "dt1234");
        wizard.findViewById(R.id.btnNext).performClick();
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) wizard.findViewById(R.id.viewPager)).getCurrentItem());

        // Location: Pune's super stockist is offered; the position is the device's.
        Spinner stockist = wizard.findViewById(R.id.spinnerSuperStockist);
        // The super stockist list loads asynchronously for the selected city, so the wait ends
        // only once it has at least one entry.
        waitUntil("the super stockists of the city", () -> stockist.getAdapter() != null && stockist.getAdapter().getCount() > 0);
        assertEquals("Pune", ((Spinner) wizard.findViewById(R.id.spinnerCity)).getSelectedItem());
        assertEquals("Ravi Agarwal", stockist.getSelectedItem());
        TextView lat = wizard.findViewById(R.id.tvLatitude);
        // The position fills in after the fix arrives, and the displayed latitude "18.531" comes
        // from the 18.5310 given to deviceAt.
        waitUntil("the position", () -> "18.531".equals(lat.getText().toString()));
        assertEquals("73.8446", ((TextView) wizard.findViewById(R.id.tvLongitude)).getText().toString());
        type(wizard, R.id.etAddress, "Shop 4, Deccan Gymkhana, Pune");
        // The shop's document is photographed, and the device turns while the camera is open.
        wizard.findViewById(R.id.btnDocument).performClick();
        // The same controller is passed again at the PAN step; by then it holds the restored
        // instance.
        SPAddNewDistributorActivity restored = photographAcrossATurn(opened);
        assertNotNull(((android.widget.ImageView) restored.findViewById(R.id.ivDocument)).getDrawable());
        TextView restoredLat = restored.findViewById(R.id.tvLatitude);
        // After recreation the latitude has to appear again before Next, so the new instance must
        // have got the position back.
        waitUntil("the position again", () -> "18.531".equals(restoredLat.getText().toString()));
        restored.findViewById(R.id.btnNext).performClick();

        // Business, with a GST certificate picture from the gallery.
        ((AutoCompleteTextView) restored.findViewById(R.id.autoCustomerReason_dis)).setText("New area", false);
        ((AutoCompleteTextView) restored.findViewById(R.id.autoNature_dis)).setText("Wholesale", false);
        type(restored, R.id.etBusinessNameinfo_businessinfo, "Deepak Traders");
        type(restored, R.id.etGSTNumber, "27ABCDE1234F1Z5");
        type(restored, R.id.etPANNumber, "ABCDE1234F");
        restored.findViewById(R.id.btnUploadGST).performClick();
        // Row 1 is Gallery, and answerPick then returns the picture for the GST certificate.
        chooseInDialog(1);
        answerPick(restored, picture(R.drawable.adddd));
        // The PAN card is photographed, and the device turns while the camera is open.
        restored.findViewById(R.id.btnUploadPAN).performClick();
        SPAddNewDistributorActivity turned = photographAcrossATurn(opened);
        // Both pictures show on the restored page.
        assertNotNull(((android.widget.ImageView) turned.findViewById(R.id.ivGSTImage)).getDrawable());
        assertNotNull(((android.widget.ImageView) turned.findViewById(R.id.ivPANImage)).getDrawable());
        turned.findViewById(R.id.btnSubmit).performClick();
        // The wizard finishes only after the backend has accepted the request, so waiting on
        // isFinishing also waits for the upload.
        waitUntil("the request", turned::isFinishing);
        assertEquals("Distributor request submitted for approval", latestToast());
        // The personal values stay out of the device log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains(mobile) || String.valueOf(l.msg).contains("27ABCDE1234F1Z5")));

        Store.User made = user(mobile);
        assertEquals("distributor", made.user_type);
        // Status 0 is a request awaiting approval; the list below shows it as Pending.
        assertEquals(0, made.status);
        assertEquals(Integer.valueOf(32), made.created_by);
        assertEquals("18.531", made.latitude);
        assertEquals("Deepak Traders", made.info.get("business_name"));
        assertEquals("27ABCDE1234F1Z5", made.info.get("gst_number"));
        assertNotNull(made.files.get("gst_image"));
        assertNotNull(made.files.get("pan_image"));
        // The new distributor's id is already in store user 1's distributor_ids while the request
        // is still pending.
        assertTrue(backend.store().user(1).distributor_ids.contains(made.id));

        // The list of distributors I created shows it, pending.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        RecyclerView rows = SalesComplaintsAndBeatPlansTest.rows(list, R.id.distributorRecyclerView);
        waitUntil("the new row", () -> {
            // RecyclerView binds rows only during layout, so layout runs on each poll before the
            // text is read.
            layout(rows);
            return textOf(rows).contains("Deepak Traders");
        });
        String shown = textOf(SalesComplaintsAndBeatPlansTest.row(rows, "Deepak Traders"));
        // The row must carry the new mobile and the Pending state; the shown text is the failure
        // message.
        assertTrue(shown, shown.contains(mobile) && shown.contains("Pending"));
    }

    /**
     * Retailer wizard: personal page, cascading location picks that clear each other, a camera
     * photo across a turn, two gallery documents, refusal of a mobile number already registered,
     * and then a retailer that is active at once and can sign in.
     */
    @Test
    public void theRetailerWizardSendsTheDocumentNumberItsPictureTheDocumentFileAndTheShopImage() {
        deviceAt(18.5074, 73.8077);
        String mobile = uniqueMobile();
        HomeActivity home = SalesComplaintsAndBeatPlansTest.signIn(SALES_PERSON, RAHUL, "sales123");
        org.robolectric.android.controller.ActivityController<SPAddRetailerActivity> opened =
                SalesComplaintsAndBeatPlansTest.controllerFromHome(home, R.id.cardAddRetailer, SPAddRetailerActivity.class);
        SPAddRetailerActivity wizard = opened.get();
        androidx.viewpager2.widget.ViewPager2 pager = wizard.findViewById(R.id.viewPager);

        type(wizard, R.id.etNamePersonal, "Kavita Stores");
        // This number already belongs to a user in the store, which produces the refusal at the
        // first submit below.
        type(wizard, R.id.etMobilePersonal, "9000000021");
        // "kavita1" has six characters, the length the wizard accepts.
        type(wizard, R.id.etPasswordPersonal, "kavita1");
        type(wizard, R.id.etDobPersonal, "1990-01-20");
        type(wizard, R.id.etMotherName, "Sunita");
        type(wizard, R.id.etFatherName, "Ramesh");
        wizard.findViewById(R.id.btnNext).performClick();
        waitUntil("the location page", () -> pager.getCurrentItem() == 1 && wizard.findViewById(R.id.autoCompleteCountry) != null);

        AutoCompleteTextView country = wizard.findViewById(R.id.autoCompleteCountry);
        waitUntil("the places", () -> country.getAdapter() != null && country.getAdapter().getCount() > 0);
        SalesFieldWorkTest.pick(country, "India");
        AutoCompleteTextView state = wizard.findViewById(R.id.autoCompleteState), city = wizard.findViewById(R.id.autoCompleteCity);
        AutoCompleteTextView area = wizard.findViewById(R.id.autoCompleteArea);
        // A new state clears the city picked under the old one, a new country the state; what is cleared offers nothing old.
        SalesFieldWorkTest.pick(state, "Gujarat");
        SalesFieldWorkTest.pick(city, "Ahmedabad");
        SalesFieldWorkTest.pick(state, "Maharashtra");
        assertEquals("", city.getText().toString());
        // After the state change the area list offers nothing until a city is picked again.
        assertEquals(0, area.getAdapter().getCount());
        SalesFieldWorkTest.pick(country, "India");
        assertEquals("", state.getText().toString());
        // After the country is picked again, the city list is empty until a new state is chosen.
        assertEquals(0, city.getAdapter().getCount());
        SalesFieldWorkTest.pick(state, "Maharashtra");
        // A new city clears the area picked under the old one.
        SalesFieldWorkTest.pick(city, "Mumbai");
        SalesFieldWorkTest.pick(area, "Andheri");
        SalesFieldWorkTest.pick(city, "Pune");
        assertEquals("", area.getText().toString());
        SalesFieldWorkTest.pick(area, "Kothrud");
        type(wizard, R.id.etAddress, "22 Paud Road, Kothrud");
        wizard.findViewById(R.id.btnNext).performClick();
        waitUntil("the documents page", () -> pager.getCurrentItem() == 2 && wizard.findViewById(R.id.autoCompleteIdType) != null);

        // The shop is photographed, and the device turns while the camera is open.
        wizard.findViewById(R.id.uploadAgreement).findViewById(R.id.btnUpload).performClick();
        // The camera photo is taken from the uploadAgreement section; the store later holds it as
        // shop_image.
        SPAddRetailerActivity turned = photographAcrossATurn(opened);
        androidx.viewpager2.widget.ViewPager2 turnedPager = turned.findViewById(R.id.viewPager);
        assertNotNull(((android.widget.ImageView) turned.findViewById(R.id.uploadAgreement).findViewById(R.id.ivPreview)).getDrawable());
        SalesFieldWorkTest.pick(turned.findViewById(R.id.autoCompleteIdType), "Aadhar Card");
        type(turned, R.id.etAadharNumber, "123412341234");
        // The Aadhaar picture and the document file each come from the gallery: row 1 of the
        // chooser, then a picked picture.
        for (int section : new int[]{R.id.uploadAadharImage, R.id.uploadDocumentFile}) {
            turned.findViewById(section).findViewById(R.id.btnUpload).performClick();
            chooseInDialog(1);
            answerPick(turned, picture(R.drawable.adddd));
        }
        // The location picks are to be made again after the turn.
        turned.findViewById(R.id.btnSubmit).performClick();
        // Submit sends the pager back to page 1, because the location picks did not survive the
        // recreation.
        waitUntil("the location page again", () -> turnedPager.getCurrentItem() == 1);
        SalesFieldWorkTest.pick(turned.findViewById(R.id.autoCompleteCountry), "India");
        SalesFieldWorkTest.pick(turned.findViewById(R.id.autoCompleteState), "Maharashtra");
        SalesFieldWorkTest.pick(turned.findViewById(R.id.autoCompleteCity), "Pune");
        SalesFieldWorkTest.pick(turned.findViewById(R.id.autoCompleteArea), "Kothrud");
        turned.findViewById(R.id.btnNext).performClick();
        waitUntil("the documents page", () -> turnedPager.getCurrentItem() == 2);
        // A mobile number already registered is refused: the wizard stays open with what was entered.
        turned.findViewById(R.id.btnSubmit).performClick();
        // The refusal comes back from the backend after Submit, so the test polls for the toast
        // rather than reading it at once.
        waitUntil("the refusal", () -> "Mobile number 9000000021 is already registered".equals(latestToast()));
        assertFalse(turned.isFinishing());
        // Two Previous clicks go from page 2 back to page 0, where the mobile field can be
        // changed; the other entries stay as typed.
        turned.findViewById(R.id.btnPrevious).performClick();
        turned.findViewById(R.id.btnPrevious).performClick();
        waitUntil("the personal page", () -> turnedPager.getCurrentItem() == 0 && turned.findViewById(R.id.etMobilePersonal) != null);
        type(turned, R.id.etMobilePersonal, mobile);
        // Two Next clicks return to the documents page with the fresh number.
        turned.findViewById(R.id.btnNext).performClick();
        turned.findViewById(R.id.btnNext).performClick();
        waitUntil("the documents page again", () -> turnedPager.getCurrentItem() == 2);
        turned.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the retailer", turned::isFinishing);
        assertEquals("Retailer created successfully", latestToast());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains(mobile) || String.valueOf(l.msg).contains("123412341234")));

        Store.User made = user(mobile);
        assertEquals("retailer", made.user_type);
        // Status 1: the retailer is active straight away, unlike the distributor and super
        // stockist requests, which stay at 0.
        assertEquals(1, made.status);
        // The picked area is stored as a one-element list of area ids.
        assertEquals(java.util.List.of(1), made.area_ids);
        assertEquals("123412341234", made.info.get("aadhar_number"));
        assertEquals("Aadhar Card", made.info.get("personal_document"));
        assertNotNull(made.files.get("aadhar_image"));
        assertNotNull(made.files.get("document_file"));
        assertNotNull(made.files.get("shop_image"));
        // The new retailer is added to store user 32's retailer_ids.
        assertTrue(backend.store().user(32).retailer_ids.contains(made.id));

        // The new retailer can log in at once.
        SalesComplaintsAndBeatPlansTest.signIn(RETAILER, mobile, "kavita1");
    }

    /**
     * Super stockist wizard: business and contact fields, a recreation before the first Next,
     * location picks with the device position and a gallery GST image. The result must be a
     * pending user with that position and city, shown in the list with its nature of business.
     */
    @Test
    public void theSuperStockistWizardSendsBusinessContactPositionAndDocumentsAndIsListedAsPending() {
        deviceAt(18.5590, 73.7868);
        String mobile = uniqueMobile();
        HomeActivity home = SalesComplaintsAndBeatPlansTest.signIn(SALES_PERSON, RAHUL, "sales123");
        CreateSuperStockiestActivity list = SalesComplaintsAndBeatPlansTest.fromHome(home, R.id.cardCreateSuperStockiest, CreateSuperStockiestActivity.class);
        list.findViewById(R.id.fabAddSuperStockiest).performClick();
        org.robolectric.android.controller.ActivityController<AddSuperStockiestActivity> opened =
                followController(list, AddSuperStockiestActivity.class);
        AddSuperStockiestActivity turned = opened.get();
        waitUntil("the first page", () -> turned.findViewById(R.id.etBusinessName) != null);

        ((AutoCompleteTextView) turned.findViewById(R.id.autoCustomerReason)).setText("New area", false);
        ((AutoCompleteTextView) turned.findViewById(R.id.autoNature)).setText("Wholesale", false);
        type(turned, R.id.etBusinessName, "Baner Distribution Hub");
        type(turned, R.id.etGst, "27PQRST6789K1Z2");
        type(turned, R.id.etPan, "PQRST6789K");
        type(turned, R.id.etContactName, "Manoj Kulkarni");
        type(turned, R.id.etPhone, mobile);
        type(turned, R.id.etPassword, "manoj1");
        type(turned, R.id.etDob, "1980-03-09");
        // Turning the device recreates the wizard: Next checks the first step it shows, as restored.
        AddSuperStockiestActivity wizard = opened.recreate().get();
        androidx.viewpager2.widget.ViewPager2 pager = wizard.findViewById(R.id.viewPager);
        waitUntil("the restored page", () -> wizard.findViewById(R.id.etBusinessName) != null
                && "Baner Distribution Hub".equals(((EditText) wizard.findViewById(R.id.etBusinessName)).getText().toString()));
        wizard.findViewById(R.id.btnNext).performClick();
        waitUntil("the second page", () -> pager.getCurrentItem() == 1 && wizard.findViewById(R.id.autoCountry_ss) != null);

        AutoCompleteTextView country = wizard.findViewById(R.id.autoCountry_ss);
        waitUntil("the places", () -> country.getAdapter() != null && country.getAdapter().getCount() > 0);
        SalesFieldWorkTest.pick(country, "India");
        SalesFieldWorkTest.pick(wizard.findViewById(R.id.autoState_ss), "Maharashtra");
        SalesFieldWorkTest.pick(wizard.findViewById(R.id.autoCity_ss), "Pune");
        type(wizard, R.id.etAddress_ss, "Baner Road, Pune");
        TextView lat = wizard.findViewById(R.id.tvLatitude_ss);
        // 18.5590 from deviceAt is shown as "18.559".
        waitUntil("the position", () -> "18.559".equals(lat.getText().toString()));
        wizard.findViewById(R.id.uploadGstImage_ss).findViewById(R.id.btnUpload).performClick();
        // The result is delivered without choosing in a dialog first.
        answerPick(wizard, picture(R.drawable.adddd));
        wizard.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the request", wizard::isFinishing);
        assertEquals("Super stockist request submitted for approval", latestToast());
        // The GST number must not appear in any log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("27PQRST6789K1Z2")));

        Store.User made = user(mobile);
        assertEquals("super_stockist", made.user_type);
        // Like the distributor request, a super stockist starts at status 0, pending approval.
        assertEquals(0, made.status);
        assertEquals("18.559", made.latitude);
        assertEquals("73.7868", made.longitude);
        assertEquals(1, made.city_id);
        assertNotNull(made.files.get("gst_image"));

        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        RecyclerView rows = SalesComplaintsAndBeatPlansTest.rows(list, R.id.superStockiestRecyclerView);
        waitUntil("the new row", () -> {
            layout(rows);
            return textOf(rows).contains("Manoj Kulkarni");
        });
        String shown = textOf(SalesComplaintsAndBeatPlansTest.row(rows, "Manoj Kulkarni"));
        // The new row must show the nature of business picked on page 1 and the Pending state.
        assertTrue(shown, shown.contains("Wholesale") && shown.contains("Pending"));
    }

    /**
     * A distributor records a payment from a retailer with a 10% discount. A missing payment mode
     * and a discount above the amount are both refused, the saved payment is 1000 less 100 for
     * 900, and the retailer's ledger shows the credit.
     */
    @Test
    public void aDistributorRecordsAPaymentInWithAPercentDiscountAndTheRetailerSeesItInTheLedger() {
        HomeActivity home = SalesComplaintsAndBeatPlansTest.signIn(DISTRIBUTOR, "9000000011", "dist123");
        PaymentInActivity pay = SalesComplaintsAndBeatPlansTest.fromProfile(home, R.id.menuwalletDistributor, PaymentInActivity.class);
        AutoCompleteTextView retailer = pay.findViewById(R.id.actvRetailer);
        // More than one retailer has to be loaded, so the filtering below has something to narrow.
        waitUntil("the retailers", () -> retailer.getAdapter() != null && retailer.getAdapter().getCount() > 1);
        assertEquals("Anil Kumar", retailer.getAdapter().getItem(0));
        // Typing narrows the list: the row picked must be Pooja, not the first of the full list.
        retailer.requestFocus();
        retailer.setText("Poo");
        // The filter runs asynchronously; the pick below must select from the one-row filtered
        // list, not row 0 of the full list.
        waitUntil("the filtered retailers", () -> retailer.getAdapter().getCount() == 1);
        SalesFieldWorkTest.pick(retailer, "Pooja Sharma");
        type(pay, R.id.etPaymentAmount, "1000");
        ((Spinner) pay.findViewById(R.id.spinnerDiscountUnit)).setSelection(1);
        // Draining the main looper runs the spinner's selection callback before the discount is
        // typed, so the total is computed in percent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(pay, R.id.etDiscount, "10");
        // 10% of 1000 is 100, so the displayed total includes 900.
        assertTrue(((TextView) pay.findViewById(R.id.sppaymenttvTotalAmount)).getText().toString().contains("900"));

        pay.findViewById(R.id.btnSave).performClick();
        // No payment mode is chosen yet; the toast is read at once, because the check happens
        // before any request.
        assertEquals("Select payment mode", latestToast());
        ChipGroup modes = pay.findViewById(R.id.chipGroupPaymentMode);
        for (int i = 0; i < modes.getChildCount(); i++) {
            // The UPI chip is found by its label; contentEquals compares the CharSequence that
            // getText returns.
            if ("UPI".contentEquals(((TextView) modes.getChildAt(i)).getText())) modes.check(modes.getChildAt(i).getId());
        }
        pay.findViewById(R.id.cardUploadImage).performClick();
        answerPick(pay, picture(R.drawable.adddd));
        // A discount above the amount is refused: the screen says so and stays open.
        type(pay, R.id.etDiscount, "110");
        pay.findViewById(R.id.btnSave).performClick();
        waitUntil("the refusal", () -> "Server error: 422".equals(latestToast()));
        assertFalse(pay.isFinishing());
        type(pay, R.id.etDiscount, "10");
        pay.findViewById(R.id.btnSave).performClick();
        waitUntil("the payment", pay::isFinishing);
        assertEquals("Payment added successfully", latestToast());
        Store.Payment saved;
        synchronized (backend.store()) {
            // The payments are read while holding the store's monitor; reduce keeps the last
            // match, the newest payment from user 11 to user 22.
            saved = backend.store().payments.stream().filter(p -> p.by_user_id == 11 && p.user_id == 22).reduce((a, b) -> b).orElseThrow();
        }
        assertEquals(1000, saved.amount, 1e-9);
        assertEquals("percent", saved.discount_type);
        // discount_value holds the amount taken off, 10% of 1000 = 100, not the percent typed.
        assertEquals(100, saved.discount_value, 1e-9);
        assertEquals(900, saved.net, 1e-9);
        assertEquals("UPI", saved.payment_method);
        assertNotNull(saved.image);

        // Pooja's ledger shows the credit.
        HomeActivity pooja = SalesComplaintsAndBeatPlansTest.signIn(RETAILER, "9000000022", "ret123");
        LedgerActivity ledger = SalesComplaintsAndBeatPlansTest.fromProfile(pooja, R.id.menuLedger, LedgerActivity.class);
        RecyclerView rows = SalesComplaintsAndBeatPlansTest.rows(ledger, R.id.ssledgerreccycler);
        // The ledger row names the receiving distributor and the mode, and must include the net
        // 900.
        String shown = textOf(SalesComplaintsAndBeatPlansTest.row(rows, "Payment received by Sunil Patil (UPI)"));
        assertTrue(shown, shown.contains("900"));
    }

    /**
     * A super stockist records a 500 payment from a distributor without picking a proof picture,
     * so the saved payment has no image.
     */
    @Test
    public void aPaymentWithoutAProofPictureIsSavedWithoutOne() {
        HomeActivity home = SalesComplaintsAndBeatPlansTest.signIn(SUPER_STOCKIST, "9000000001", "super123");
        PaymentInActivity pay = SalesComplaintsAndBeatPlansTest.fromProfile(home, R.id.menuWallet, PaymentInActivity.class);
        AutoCompleteTextView distributor = pay.findViewById(R.id.actvDistributor);
        waitUntil("the distributors", () -> distributor.getAdapter() != null && distributor.getAdapter().getCount() > 0);
        SalesFieldWorkTest.pick(distributor, "Sunil Patil");
        type(pay, R.id.etPaymentAmount, "500");
        ChipGroup modes = pay.findViewById(R.id.chipGroupPaymentMode);
        // Any mode passes the check, so the first chip is taken.
        modes.check(modes.getChildAt(0).getId());
        pay.findViewById(R.id.btnSave).performClick();
        waitUntil("the payment", pay::isFinishing);
        assertEquals("Payment added successfully", latestToast());
        Store.Payment saved;
        synchronized (backend.store()) {
            // Again the newest payment between the two users, read under the store's monitor.
            saved = backend.store().payments.stream().filter(p -> p.by_user_id == 1 && p.user_id == 11).reduce((a, b) -> b).orElseThrow();
        }
        assertEquals(500, saved.amount, 1e-9);
        // No picture was picked, so no image is stored.
        assertNull(saved.image);
    }
}
