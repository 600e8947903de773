/*
 * Prepares the application at process start: it registers the job creator for background jobs and
 * one alert manager factory for each of four alert types. It also records the install time on the
 * first launch. The factories must be registered here before any AlertManagerMaker lookup runs.
 */
package ro.bribetia.roalerts;

import android.app.Application;

import com.evernote.android.job.JobManager;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.earthquake.EarthquakeAlertManagerFactory;
import ro.bribetia.roalerts.networkjob.AlertJobCreator;
import ro.bribetia.roalerts.travel.TravelAlertManagerFactory;
import ro.bribetia.roalerts.weather.WeatherAlertManagerFactory;
import ro.bribetia.roalerts.weatherstation.WeatherStationDataAlertManagerFactory;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        JobManager.create(this).addJobCreator(new AlertJobCreator());

        AlertManagerMaker.registerFactory(new WeatherAlertManagerFactory());
        AlertManagerMaker.registerFactory(new TravelAlertManagerFactory());
        AlertManagerMaker.registerFactory(new EarthquakeAlertManagerFactory());
        AlertManagerMaker.registerFactory(new WeatherStationDataAlertManagerFactory());

        try {
            // The install time is written only when the stored value equals the epoch, so later
            // launches keep the first recorded time. Any failure is ignored so startup continues.
            if (LocalStore.getInstalledOnDateTime(getApplicationContext()).equals(new DateTime(0L))) {
                LocalStore.setInstalledOnDateTime(getApplicationContext());
            }
        } catch (Exception ignored) {
        }
    }

}
