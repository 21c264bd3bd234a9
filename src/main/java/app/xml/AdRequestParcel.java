package app.xml;

/** An ad request as sent to the ad service. */
public class AdRequestParcel {
}
