/*
 * Copies API objects into the app's model objects, turning date strings into Joda DateTime values
 * and name strings into enum constants. The alert overload fills a WeatherAlert that the caller
 * supplies; it leaves the hash, flags, location and device date unset. transform creates a new
 * Place for each API place and fills it through the place overload.
 */
package ro.bribetia.roalerts.weather.awsapi;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.model.Place;
import ro.bribetia.roalerts.core.model.PlaceCategory;
import ro.bribetia.roalerts.core.model.PlaceType;
import ro.bribetia.roalerts.weather.model.WeatherAlert;
import ro.bribetia.roalerts.weather.model.WeatherAlertLevel;
import ro.bribetia.roalerts.weather.model.WeatherAlertType;

/**
 * Mapper
 *
 */
public class AwsApiWeatherAlertModelMapper {


    public static void map(final android.content.Context context,AwsApiWeatherAlert apiModel,
                           WeatherAlert model) {

        // pubDate is required: DateTime.parse throws on null or unparseable text.
        // serverReceivedDate below is optional; when it is absent the model keeps 0, which its
        // getter reports as null.
        DateTime pubDate = DateTime.parse(apiModel.getPubDate());
        model.setPubDate(pubDate);

        String serverReceivedDateString = apiModel.getServerReceivedDate();
        if (!TextUtils.isNullOrEmpty(serverReceivedDateString)) {
            DateTime serverReceivedDate = DateTime.parse(serverReceivedDateString);
            model.setServerReceivedDate(serverReceivedDate);
        }

        model.setAlertDate(apiModel.getAlertDate());
        // valueOf is case-sensitive and throws on an unknown name and on null, so "Red" maps but
        // "red" or a missing level aborts the mapping.
        model.setLevel(WeatherAlertLevel.valueOf(apiModel.getLevel()));
        model.setWeatherAlertType(WeatherAlertType.valueOf(apiModel.getWeatherAlertType()));
        model.setInterval(apiModel.getInterval());
        model.setEvents(apiModel.getEvents());
        model.setSummaryEvents(apiModel.getSummaryEvents());
        model.setDescription(apiModel.getDescription());
    }

    public static void map(final android.content.Context context,AwsApiWeatherAlertPlace apiModel,
                           Place model) {
        model.setAreaType(apiModel.getAreaType());
        // A null or empty placeType becomes PlaceType.None instead of throwing; a non-empty name
        // that matches no constant still throws in valueOf.
        if (apiModel.getPlaceType() != null && !apiModel.getPlaceType().isEmpty()) {
            model.setType(PlaceType.valueOf(apiModel.getPlaceType()));
        } else {
            model.setType(PlaceType.None);
        }
        if (apiModel.getCategory() != null && !apiModel.getCategory().isEmpty()) {
            model.setCategory(PlaceCategory.valueOf(apiModel.getCategory()));
        } else {
            model.setCategory(PlaceCategory.None);
        }
        model.setName(apiModel.getName());
        model.setCounty(apiModel.getCounty());
    }



    /**
     * Returns places in input order, one per element; an empty input gives an empty list, and a
     * null input throws when the loop starts.
     */
    public static List<Place> transform(final android.content.Context context,List<AwsApiWeatherAlertPlace> apiModelList) {
        ArrayList<Place> results = new ArrayList<>();
        for (AwsApiWeatherAlertPlace apiModel : apiModelList) {
            Place model = new Place();
            map(context,apiModel, model);
            results.add(model);
        }
        return results;
    }
}
