/*
 * Holds a Guava Supplier for the ad service; it is null until assigned.
 */
package app.xml;

import com.google.common.base.Supplier;

/** Holds the supplier of the ad service. */
public class ServiceHolder {
    public Supplier<Object> service;
}
