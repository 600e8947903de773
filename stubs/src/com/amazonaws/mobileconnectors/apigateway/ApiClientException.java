// Stand-in for the API Gateway client SDK (aws-android-sdk-apigateway-core, not served): thrown
// when the API answers with a status outside 2xx.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonServiceException;

/**
 * The status code is set with setStatusCode; the message is the one the API's error body gives.
 */
public class ApiClientException extends AmazonServiceException {

    public ApiClientException(String errorMessage) {
        super(errorMessage);
    }
}
