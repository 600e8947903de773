/*
 * Defines what every alert kind exposes: identifiers, publication and receipt timestamps, type and
 * viewed, loaded and archived flags. It also holds three shared comparators that sort alerts
 * newest first by comparing the second alert's date against the first's.
 */
package ro.bribetia.roalerts.core.model;

import java.util.Comparator;

import org.joda.time.DateTime;

public interface Alert {
    String getDebugString();
    DateTime getDeviceReceivedDateTime();
    int getLocalId();
    DateTime getPubDate();
    String getServerId();
    DateTime getServerReceivedDate();
    AlertType getType();
    void setArchived(boolean archived);
    void setDeviceReceivedDateTime(DateTime deviceReceivedDateTime);
    void setLoaded(boolean loaded);
    void setServerId(String serverId);
    void setViewed(boolean viewed);

    class ComparatorByPubDateDescending implements Comparator<Alert> {

        @Override
        public int compare(Alert a1, Alert a2) {
            // The arguments are reversed so a sort puts the latest publication date first; both
            // alerts need a publication date.
            return a2.getPubDate().compareTo(a1.getPubDate());
        }

    }

    Comparator<Alert> COMPARATOR_BY_PUB_DATE_DESCENDING = new ComparatorByPubDateDescending();

    class ComparatorByServerReceivedDateDescending implements Comparator<Alert> {

        @Override
        public int compare(Alert a1, Alert a2) {
            // Falls back to the publication date when no server receipt date is set, so an alert
            // received at 10:00 sorts ahead of one with no receipt date published at 09:00.
            DateTime dt2 = a2.getServerReceivedDate() == null ? a2.getPubDate() : a2.getServerReceivedDate();
            return dt2.compareTo(a1.getServerReceivedDate() == null ? a1.getPubDate() : a1.getServerReceivedDate());
        }

    }

    Comparator<Alert> COMPARATOR_BY_SERVER_RECEIVED_DATETIME = new ComparatorByServerReceivedDateDescending();

    class ComparatorByDeviceReceivedDateDescending implements Comparator<Alert> {
        @Override
        public int compare(Alert a1, Alert a2) {
            // Same fallback rule as the server comparator, using the device receipt date instead.
            DateTime dt2 = a2.getDeviceReceivedDateTime() == null ? a2.getPubDate() : a2.getDeviceReceivedDateTime();
            return dt2.compareTo(a1.getDeviceReceivedDateTime() == null ? a1.getPubDate() : a1.getDeviceReceivedDateTime());
        }
    }

    Comparator<Alert> COMPARATOR_BY_DEVICE_RECEIVED_DATETIME = new ComparatorByDeviceReceivedDateDescending();

}
