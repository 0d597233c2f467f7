/*
 * Tests run the weather screen against an HttpServer from WeatherServer.start, point city_url,
 * city_name_url and weather_url at its paths through urls, and feed positions with locate through
 * the shadow LocationManager. setUp clears the WeatherManager singleton and RemindService's static
 * ball state, grants fine location and enables the network provider. tearDown destroys any
 * RemindService controller, stops the server and restores the default Locale and TimeZone, which
 * several tests change. The ball tests move the default zone so that RemindService sees a chosen
 * local hour. Tests then poll with AppDriver.waitFor, because the city and the ball appear only
 * after asynchronous work.
 */
package com.ixtavik.boost.cleaner.weather;

import static com.ixtavik.boost.cleaner.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.weather.manager.WeatherManager;
import com.ixtavik.boost.cleaner.weather.service.RemindService;
import com.ixtavik.boost.cleaner.weather.utils.SharedPreferencesUtils;
import com.ixtavik.boost.cleaner.weather.utils.SpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.WeatherServer;

/** The weather screen from the home menu and from RemindService's ball, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private HttpServer server;
    /**
     * Captured when the test instance is built, before any test changes them, so tearDown can put
     * them back.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();
    private ServiceController<RemindService> remind;

    @Before
    public void setUp() throws Exception {
        server = WeatherServer.start(0);
        // the weather kept by the singleton of an earlier test
        ReflectionHelpers.setStaticField(WeatherManager.class, "instance", null);
        // Clearing the static ball and floatIsShowing lets a new RemindService show the ball again
        // rather than treating it as already shown.
        RemindService.mBallView = null;
        ReflectionHelpers.setStaticField(RemindService.class, "floatIsShowing", false);
        Application app = (Application) AppDriver.context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the network provider enabled, the fixes that locate simulates on it reach the
        // screen's listener.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        if (remind != null) {
            remind.destroy();
        }
        server.stop(0);
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    @Test
    public void homeMenuShowsWeatherOfTheLocatedCity() throws Exception {
        urls("/city", "/geocode", "/weather");
        SuperCleanActivity home = AppDriver.startHome();
        WeatherActivity weather = AppDriver.open(AppDriver.menu(home, R.id.super_toolbar, R.id.menu_weather));
        // Before any fix arrives, the state line shows the locating text.
        assertEquals(weather.getString(R.string.weather_locating), text(weather, R.id.tv_weather_state));

        locate(48.85, 2.35);
        waitForCity(weather, "Paris");
        // The temperature follows the default Locale's decimal separator, which the German test
        // shows as 26,4°C.
        assertEquals("21.3°C", text(weather, R.id.tv_weather_temp));
        assertEquals("Clear", text(weather, R.id.tv_weather_condition));
        assertTrue(text(weather, R.id.tv_weather_update).startsWith("Updated "));
        assertEquals(2988507, SharedPreferencesUtils.getNeedShowCityId(weather));
    }

    @Test
    public void otherLocalesTakeTheCityFromTheThirdAddressComponent() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        // The city URL points at /nothing, so the city has to come from the geocode answer.
        urls("/nothing", "/geocode", "/weather");
        WeatherActivity weather = AppDriver.open(new Intent(AppDriver.context(), WeatherActivity.class));
        locate(35.6, 139.7);
        waitForCity(weather, "Tokyo");
        assertEquals("26,4°C", text(weather, R.id.tv_weather_temp));
        // this branch keeps the fixed id 5
        assertEquals(5, SharedPreferencesUtils.getNeedShowCityId(weather));
    }

    @Test
    public void refusedLocationIsToldOverAKeptWeather() throws Exception {
        urls("/city", "/geocode", "/weather");
        WeatherActivity weather = AppDriver.open(new Intent(AppDriver.context(), WeatherActivity.class));
        locate(48.85, 2.35);
        waitForCity(weather, "Paris");

        // Permission is denied only after Paris has been stored, so the new screen still shows the
        // kept city while it asks again.
        shadowOf((Application) AppDriver.context()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherActivity again = AppDriver.open(new Intent(AppDriver.context(), WeatherActivity.class));
        assertEquals("Paris", text(again, R.id.tv_weather_city));
        ShadowActivity.PermissionsRequest asked = shadowOf(again).getLastRequestedPermission();
        // Both results are denied, so the screen shows the no-permission text over the kept
        // weather.
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_weather_state).getVisibility());
        assertEquals(again.getString(R.string.weather_no_permission), text(again, R.id.tv_weather_state));
    }

    @Test
    public void noCityOrWeatherWithoutServerOrFix() throws Exception {
        // unset weather URL: the city is found, but no weather is asked
        urls("/city", "/geocode", null);
        WeatherActivity weather = AppDriver.open(new Intent(AppDriver.context(), WeatherActivity.class));
        locate(51.5, -0.12);
        // The city name is read from preferences, because with no weather fetched the screen shows
        // no city.
        AppDriver.waitFor("the city", () -> "London".equals(SharedPreferencesUtils.getCityName(AppDriver.context())));
        // The sleep and idle give any queued weather callback time to run, so the state still
        // reading locating shows that none came.
        Thread.sleep(300);
        AppDriver.idle();
        assertEquals(weather.getString(R.string.weather_locating), text(weather, R.id.tv_weather_state));
        assertEquals("", text(weather, R.id.tv_weather_city));

        // the "no fix" latitude turns auto location off and tells the user
        WeatherActivity second = AppDriver.open(new Intent(AppDriver.context(), WeatherActivity.class));
        locate(Double.MIN_VALUE, 0);
        // Advancing the main looper by four seconds runs delayed work queued there, including
        // whatever posts the toast.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(second.getString(R.string.locate_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ballShowsOnceADayAndOpensWeather() throws Exception {
        // the ball shows between 7 and 10 h: run where it is 8 h now
        int offset = 8 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((offset < -12 ? offset + 24 : offset) * 3600000, "eight"));
        Context context = AppDriver.context();
        SpUtils.putBoolean(context, "isOneCode_weather", true);
        // weather_24h set 25 hours back means more than a day has passed since the last ball, so
        // one may show.
        SpUtils.putLong(context, "weather_24h", System.currentTimeMillis() - 25 * 3600 * 1000L);

        remind = Robolectric.buildService(RemindService.class).create().startCommand(0, 1);
        AppDriver.waitFor("the ball", () -> RemindService.mBallView != null && RemindService.mBallView.isAttachedToWindow());
        // Showing the ball stamps weather_24h with the current time, which is what keeps it to
        // once a day.
        assertTrue(System.currentTimeMillis() - SpUtils.getLong(context, "weather_24h", 0) < 60000);

        View ball = RemindService.mBallView;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap rather than a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent open = shadowOf((Application) context).getNextStartedActivity();
        assertNotNull("the tap opens nothing", open);
        assertEquals(WeatherActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("main_no_full", false));
        AppDriver.open(open);
    }

    @Test
    public void ballShowsInTheNoonAndAfternoonSlotsAfterANightStart() throws Exception {
        Context context = AppDriver.context();
        SpUtils.putBoolean(context, "isOneCode_weather", true);
        // started two hours ago, at night: the noon slot shows the ball
        hour(12);
        SpUtils.putLong(context, "weather_24h", System.currentTimeMillis() - 2 * 3600 * 1000L);
        remind = Robolectric.buildService(RemindService.class).create().startCommand(0, 1);
        AppDriver.waitFor("the noon ball", () -> RemindService.mBallView != null && RemindService.mBallView.isAttachedToWindow());

        // its alarm takes it off; five hours later the afternoon slot shows it again
        final View noon = RemindService.mBallView;
        // The alarm receiver is called directly instead of waiting for an alarm, and it takes the
        // noon ball off.
        new RemindService.AlarmReceiver().onReceive(context, new Intent());
        hour(17);
        SpUtils.putLong(context, "weather_24h", System.currentTimeMillis() - 5 * 3600 * 1000L);
        // Waiting for a view other than the noon one proves that a new ball was shown for the
        // afternoon slot.
        AppDriver.waitFor("the afternoon ball", () -> RemindService.mBallView != noon && RemindService.mBallView.isAttachedToWindow());
    }

    /** Sets the default time zone so that it is the hour there now. */
    private static void hour(int hour) {
        // The offset is folded into -12..12 hours; for example hour 17 at 2 UTC gives 15, which
        // becomes -9 h.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((offset > 12 ? offset - 24 : offset < -12 ? offset + 24 : offset) * 3600000, "slot"));
    }

    private void urls(String city, String cityName, String weather) {
        AppDriver.serverUrl("city_url", server, city);
        AppDriver.serverUrl("city_name_url", server, cityName);
        // A null path leaves weather_url unset, so no weather request is made.
        if (weather != null) {
            AppDriver.serverUrl("weather_url", server, weather);
        }
    }

    private static LocationManager locationManager() {
        return (LocationManager) AppDriver.context().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void locate(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        // Idling the main looper runs the listener callbacks the simulated fix queued.
        AppDriver.idle();
    }

    private static void waitForCity(final WeatherActivity weather, final String city) throws Exception {
        // The city is the last thing set on screen, so waiting for it comes before reading the
        // temperature and condition.
        AppDriver.waitFor(city, () -> city.equals(text(weather, R.id.tv_weather_city)));
    }
}
