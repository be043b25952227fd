package app.core;

import java.util.List;

/**
 * The values a {@link DeviceReport} is built from; set them in this package, then hand this to its constructor.
 */
final class DeviceReportBuilder {

    String token;
    String version;
    String model;
    String brand;
    double latitude;
    double longitude;
    String osVersion;
    String channel;
    long startTime;
    long endTime;
    String ip;
    String userAgent;
    List devices;
}
