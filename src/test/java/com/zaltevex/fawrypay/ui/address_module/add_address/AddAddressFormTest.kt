/*
 * Opens the address form from the guest checkout before each test, then checks how saving and
 * location refinement treat the form's fields. Saving clicks the add button and reads the toast
 * that CheckoutRun caught, so each check sees the message of one save. The refine tests search
 * places in the server's place list and pick one, which sets or clears the governorate, city, area
 * and street. The last two tests drive the location permission dialog and the location picker
 * sheet directly on the activity.
 */
package com.zaltevex.fawrypay.ui.address_module.add_address

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.interfaces.LocationCallbacks
import com.zaltevex.fawrypay.ui.choose_location_module.choose_location_picker.ChooseLocationPicker
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.CheckoutRun
import com.zaltevex.fawrypay.utils.LocationUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The address form a guest reaches from the checkout's Change. */
@RunWith(RobolectricTestRunner::class)
class AddAddressFormTest {
    /**
     * A fresh run per test, built in openTheForm and stopped after each test.
     */
    private lateinit var run: CheckoutRun

    @Before
    fun openTheForm() {
        run = CheckoutRun("shipping-guest.json")
        run.app.click("tvChange")
    }

    @After
    fun stop() = run.stop()

    /**
     * Returns the toast caught by run for this click. The callers compare it with the message of
     * the one check the form still fails.
     */
    private fun save(): String? {
        run.app.click("btnAddAddress")
        return run.toast
    }

    @Test
    fun saveNamesTheFirstFieldMissingAndStaysOnTheForm() {
        val app = run.app
        // Ten digits, which the phone check later refuses, so the phone error can be reached in
        // its turn.
        app.type("etPhoneNumber", "0111222333")
        // The checks run in a fixed order: governorate, city, area, address type, phone, street,
        // building, full name. Each save names only the first field still wrong.
        assertEquals(run.string(R.string.error_governorate), save())
        run.pick("etGovernorate", "Cairo")
        assertEquals(run.string(R.string.error_city), save())
        run.pick("etCity", "Maadi")
        assertEquals(run.string(R.string.error_area), save())
        run.pick("etArea", "Degla")
        assertEquals(run.string(R.string.error_address_type), save())
        app.click("ivRadioOther")
        assertEquals(run.string(R.string.please_enter_correct_phone_number), save())
        // Eleven digits is accepted, so the next save moves on to the street.
        app.type("etPhoneNumber", "01112223334")
        assertEquals(run.string(R.string.error_street_name), save())
        run.pick("etStreet", "Road 9")
        assertEquals(run.string(R.string.error_building), save())
        app.type("etBuilding", "7")
        // The full name is cleared here, so the form must already hold a value for it.
        app.type("etFullName", "")
        assertEquals(run.string(R.string.error_full_name), save())
        // After eight refused saves the form is still open, with its picked fields kept.
        assertEquals("Degla", app.text("etArea"))
    }

    @Test
    fun refineLocationFillsGovernorateAndCityFromThePlacePicked() {
        val app = run.app
        app.click("tvRefineLocation")
        app.type("edSearch", "Maadi")
        // Both places whose names match the search are listed, in the store's order.
        assertEquals(listOf("Maadi", "Maadi Degla"), app.texts("place_name"))

        app.click(app.viewWithText("Maadi Degla"))
        // Picking the place fills the governorate and city.
        assertEquals("Cairo", app.text("etGovernorate"))
        assertEquals("Maadi", app.text("etCity"))
        // The area list still offers the areas of the filled city, so a pick from it works after
        // refining.
        run.pick("etArea", "Sarayat")
        assertEquals("Sarayat", app.text("etArea"))
    }

    @Test
    fun refiningToAnotherGovernorateClearsTheCityAreaAndStreetChosenBefore() {
        val app = run.app
        run.pick("etGovernorate", "Cairo")
        run.pick("etCity", "Maadi")
        run.pick("etArea", "Degla")
        run.pick("etStreet", "Road 9")
        app.click("tvRefineLocation")
        app.type("edSearch", "Dokki")
        // Clicks the first match, whose governorate differs from the Cairo picked above.
        app.click("place_name")
        // The city comes from the place. The area and street of the old governorate are emptied
        // rather than kept.
        assertEquals(listOf("Giza", "Dokki", "", ""), listOf("etGovernorate", "etCity", "etArea", "etStreet").map { app.text(it) })
    }

    @Test
    fun refiningToAPlaceWithNoGovernorateKeepsTheFields() {
        val app = run.app
        // A place whose "where" names no governorate, appended to the server's list for this test
        // only.
        run.server.store.shipping.places += JsonParser.parseString("""{"name": "Sokhna Road", "where": "Egypt", "lat": 29.61, "lng": 32.31}""").asJsonObject
        run.pick("etGovernorate", "Cairo")
        app.click("tvRefineLocation")
        app.type("edSearch", "Sokhna")
        app.click("place_name")
        // With no governorate in the place, the fields picked before are left as they were.
        assertEquals("Cairo", app.text("etGovernorate"))
    }

    @Test
    fun locationAskedForAgainAfterADenialRequestsThePermission() {
        val activity = run.app.activity
        // Makes the platform report that a rationale should be shown, as after a first denial, so
        // the utility takes its dialog path.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        LocationUtils(activity, object : LocationCallbacks {
            override fun onLocationFetched(latLng: LatLng) {}
        }).checkPermissionAndFetchLocation()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper so the permission request made from the button's click has happened
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one permission, fine location, must have been requested.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList())
        // The system's permission screen is no screen of the app: taken off before the run ends.
        shadowOf(activity).nextStartedActivityForResult
    }

    @Test
    fun backAfterTheLocationPickerIsClosedReachesTheFormBelow() {
        val activity = run.app.activity as FragmentActivity
        val picker = ChooseLocationPicker()
        picker.show(activity.supportFragmentManager, null)
        run.app.idle()
        // The sheet is closed in code, not by back, so the back that follows must reach the form
        // rather than the sheet.
        picker.dismiss()
        run.app.idle()
        run.app.back()
        // Back finishing the activity shows that the dismissed picker left nothing on the back
        // stack to catch it.
        assertTrue(activity.isFinishing)
    }
}
