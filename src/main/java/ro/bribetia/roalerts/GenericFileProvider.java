/*
 * Extends the support-library FileProvider without adding any behaviour.
 */
package ro.bribetia.roalerts;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
