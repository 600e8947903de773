/*
 * Declares the remote REST endpoints in the annotation form used by the AWS API Gateway mobile
 * SDK. Each method is a GET on the given path, with the braced segment filled from the method's
 * path parameter. Each method returns the response mapped into the matching AwsApi model class.
 */
package ro.bribetia.roalerts;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;

import ro.bribetia.roalerts.earthquake.awsapi.AwsApiEarthquakeAlert;
import ro.bribetia.roalerts.travel.awsapi.AwsApiTravelAlert;
import ro.bribetia.roalerts.weather.awsapi.AwsApiWeatherAlert;
import ro.bribetia.roalerts.weatherstation.awsapi.AwsApiWeatherStationDataAlert;

@Service(endpoint = "https://api.example/release")
public interface AwsApiRoAlertsClient {

    @Operation(path = "/earthquake-alerts/{hash}", method = "GET")
    AwsApiEarthquakeAlert earthquakeAlertsHashGet(@Parameter(name = "hash", location = "path") String hash);

    @Operation(path = "/travel-alerts/{hash}", method = "GET")
    AwsApiTravelAlert travelAlertsHashGet(@Parameter(name = "hash", location = "path") String hash);

    /**
     * Returns data for all weather stations at once, as an array.
     */
    @Operation(path = "/weather-stations-data/all", method = "GET")
    AwsApiWeatherStationDataAlert[] weatherStationDataAlertsAllGet();

    /**
     * Fetches a single weather station's data by name instead of by hash.
     */
    @Operation(path = "/weather-stations-data/one/{name}", method = "GET")
    AwsApiWeatherStationDataAlert weatherStationDataAlertsNameGet(@Parameter(name = "name", location = "path") String name);

    @Operation(path = "/weather-alerts/{hash}", method = "GET")
    AwsApiWeatherAlert weatherAlertsHashGet(@Parameter(name = "hash", location = "path") String hash);
}
