/*
 * Bundles several small helpers that share no logic. The first group is three interface
 * implementations: one hands a component container to the analytics connector registrar, one
 * returns the current FlagValues value, and one builds an empty ConcurrentHashMap. Next come
 * static tables of reserved event and parameter names, and two methods that map a name using the
 * reserved tables in either order. The last group reads and writes device_info XML:
 * writeDeviceInfo serializes a DeviceInfo and sends it through a TransferCallback, and
 * parseDeviceInfo reads such XML back, keeping whatever fields were read before any error and then
 * running validate.
 */
package app.transfer;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

import r8.FlagDefault;
import r8.FlagValues;

public class EventNameFilter implements qa.ComponentFactory, w8.FlagSupplier, xb.ObjectConstructor {
    public static EventNameFilter instance;

    public EventNameFilter() {}

    @Override
    public Object getFlag() {
        w8.FlagStore flags = w8.FlagStoreHolder.store;
        return FlagValues.INSTANCE.current().value();
    }

    public EventNameFilter(int type) {
        if (type != 1) {
            Object value = FlagDefault.VALUE;
            return;
        }
    }

    public EventNameFilter(xb.ConstructorConfig config) {}

    @Override
    public Object construct() {
        // Each call builds a new, empty map, so no two callers get the same one.
        return new ConcurrentHashMap<>();
    }

    public static String decodeEventName(String eventName) {
        // Passes RESERVED_PARAMS as the first table and RESERVED_EVENTS as the second, and
        // encodeEventName passes them in the opposite order.
        return a3.NameMapping.map(eventName, RESERVED_PARAMS, RESERVED_EVENTS);
    }

    public static String encodeEventName(String eventName) {
        return a3.NameMapping.map(eventName, RESERVED_EVENTS, RESERVED_PARAMS);
    }

    @Override
    public Object create(qa.ComponentContainer container) {
        // Hands the container to AnalyticsConnectorRegistrar and returns the component it builds.
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
    }

    /**
     * Two separate instances built with the no-argument constructor, so they are distinct objects.
     */
    public static final EventNameFilter ACTIVITY_EVENTS_INSTANCE = new EventNameFilter();
    public static final EventNameFilter ANALYTICS_INSTANCE = new EventNameFilter();
    /**
     * Holds 33 names, the same count as RESERVED_PARAMS, and both mapping methods take the two
     * arrays together.
     */
    public static final String[] RESERVED_EVENTS = new String[]{
            "ad_activeview", "ad_click", "ad_exposure", "ad_query", "ad_reward", "adunit_exposure", "app_background", "app_clear_data", "app_exception", "app_remove", "app_store_refund", "app_store_subscription_cancel", "app_store_subscription_convert", "app_store_subscription_renew", "app_upgrade", "app_update", "ga_campaign", "error", "first_open", "first_visit",
            "in_app_purchase", "notification_dismiss", "notification_foreground", "notification_open", "notification_receive", "os_update", "session_start", "session_start_with_rollout", "user_engagement", "ad_impression", "screen_view", "ga_extra_parameter", "firebase_campaign"
    };

    /**
     * Its one entry, ad_impression, also appears in RESERVED_EVENTS.
     */
    public static final String[] IGNORED_EVENTS = new String[]{
            "ad_impression",
    };

    public static final String[] RESERVED_PARAMS = new String[]{
            "_aa", "_ac", "_xa", "_aq", "_ar", "_xu", "_ab", "_cd", "_ae", "_ui", "app_store_refund", "app_store_subscription_cancel", "app_store_subscription_convert", "app_store_subscription_renew",
            "_ug", "_au", "_cmp", "_err", "_f", "_v", "_iap", "_nd", "_nf", "_no", "_nr", "_ou", "_s", "_ssr", "_e", "_ai", "_vs", "_ep", "_cmp",
    };

    public static final String[] ECOMMERCE_EVENTS = new String[]{
            "purchase", "refund", "add_payment_info", "add_shipping_info", "add_to_cart", "add_to_wishlist", "begin_checkout", "remove_from_cart", "select_item", "select_promotion", "view_cart", "view_item", "view_item_list", "view_promotion", "ecommerce_purchase", "purchase_refund", "set_checkout_option", "checkout_progress", "select_content", "view_search_results",
    };
    /**
     * Parsing errors never escape. Any exception, such as a number that fails to parse or an
     * address that cannot be resolved, is printed and ends the loop, keeping the fields set so
     * far, and validate then runs on the partial result. An empty or unreadable document therefore
     * gives a default DeviceInfo passed through validate.
     */
    public static DeviceInfo parseDeviceInfo(String xml) {
        DeviceInfo info = new DeviceInfo();

        try {
            String name;

            XmlEventReader parser = new XmlEventReader();

            parser.open(xml);
            int eventType;
            while (true) {

                eventType = parser.next();

                // Apart from an exception, these two event values are the loop's only exit.
                if (eventType == 7 ||
                        eventType == 6) {
                    break;
                }

                // Each recognised name consumes the following event and copies its text only when
                // that event is 5; any other event is passed over, so the field keeps its default.
                // The name checks are separate ifs that all compare the name captured before
                // next() was called.
                if (eventType == 2) {
                    name = parser.name;

                    if (name.equals("name")) {
                        eventType = parser.next();
                        if (eventType == 5) {
                            info.name = parser.text;
                        }
                    }

                    if (name.equals("service_name")) {
                        eventType = parser.next();
                        if (eventType == 5) {
                            info.serviceName = parser.text;
                        }
                    }

                    if (name.equals("service_time")) {
                        eventType = parser.next();
                        if (eventType == 5) {
                            String text = parser.text;
                            if (text != null) {
                                // service_time must be a decimal long; text such as "abc" throws
                                // NumberFormatException, which stops parsing here.
                                info.serviceTime = Long.parseLong(text);
                            }
                        }
                    }

                    if (name.equals("device_uid")) {
                        eventType = parser.next();
                        if (eventType == 5) {
                            info.deviceUid = parser.text;
                        }
                    }

                    if (name.equals("port")) {
                        eventType = parser.next();
                        if (eventType == 5) {
                            String text = parser.text;

                            if (text != null) {
                                info.port = Integer.parseInt(text);
                            }
                        }
                    }

                    if (name.equals("server_ip4_address")) {
                        eventType = parser.next();
                        if (eventType == 5) {
                            String text = parser.text;

                            if (text != null) {
                                info.serverIp4Address = InetAddress.getByName(text);
                            }
                        }
                    }

                    if (name.equals("server_ip6_address")) {
                        eventType = parser.next();
                        if (eventType == 5) {
                            String text = parser.text;

                            if (text != null) {
                                info.serverIp6Address = InetAddress.getByName(text);
                            }
                        }
                    }

                    if (name.equals("this_device_is_target_auto_connect")) {
                        eventType = parser.next();
                        if (eventType == 5) {
                            // Only the exact text "true" sets autoConnect; "TRUE" or "1" leave it
                            // unchanged.
                            if (parser.text.equals("true")) {
                                info.autoConnect = true;
                            }
                        }
                    }

                    if (name.equals("transfer_type")) {
                        eventType = parser.next();
                        if (eventType == 5) {
                            String text = parser.text;
                            if (text != null) {
                                info.transferType = Integer.parseInt(text);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        info.validate();
        return info;
    }

    /**
     * Builds the device_info document with XmlWriter and sends it as one file through
     * callback.sendFile with the delimiter flag set. Because sendFile is the last step, a failure
     * while serializing prints the exception and nothing is sent.
     */
    public static void writeDeviceInfo(DeviceInfo info, TransferCallback callback) {
        try {
            XmlWriter out;

            out = new XmlWriter();

            out.startDocument();

            out.serializer.startTag(null, "device_info");

            out.serializer.startTag(null, "name");
            out.writeText(info.name);
            out.serializer.endTag(null, "name");

            out.serializer.startTag(null, "port");
            // port and service_time are written as decimal text, the form parseDeviceInfo reads
            // back with parseInt and parseLong.
            out.writeText(Integer.toString(info.port));
            out.serializer.endTag(null, "port");

            out.serializer.startTag(null, "service_name");
            out.writeText(info.serviceName);
            out.serializer.endTag(null, "service_name");

            out.serializer.startTag(null, "service_time");
            out.writeText(String.valueOf(info.serviceTime));
            out.serializer.endTag(null, "service_time");

            out.serializer.startTag(null, "device_uid");
            out.writeText(info.deviceUid);
            out.serializer.endTag(null, "device_uid");

            // Address elements appear only for non-null addresses, so parsing the output leaves
            // the missing one unset.
            if (info.serverIp4Address != null) {
                out.serializer.startTag(null, "server_ip4_address");
                out.writeText(info.serverIp4Address.getHostAddress());
                out.serializer.endTag(null, "server_ip4_address");
            }

            if (info.serverIp6Address != null) {
                out.serializer.startTag(null, "server_ip6_address");
                out.writeText(info.serverIp6Address.getHostAddress());
                out.serializer.endTag(null, "server_ip6_address");
            }

            out.serializer.startTag(null, "transfer_type");
            // transfer_type comes from the session's transferType, not info.transferType, so
            // parsing this output yields transferType.
            out.writeText(TransferSession.SessionHolder.instance.transferType + "");
            out.serializer.endTag(null, "transfer_type");

            // Written only when autoConnect is true, which parseDeviceInfo reads back as true;
            // when the element is absent, the parsed field keeps its default.
            if (info.autoConnect) {
                out.serializer.startTag(null, "this_device_is_target_auto_connect");
                out.writeText("true");
                out.serializer.endTag(null, "this_device_is_target_auto_connect");
            }

            // Always written as true or false, although parseDeviceInfo does not read this
            // element.
            out.serializer.startTag(null, "keyboard_shortcut_importer_available");

            if (info.keyboardShortcutImporterAvailable) {
                out.writeText("true");
            }
            else {
                out.writeText("false");
            }

            out.serializer.endTag(null, "keyboard_shortcut_importer_available");

            out.serializer.endTag(null, "device_info");

            callback.sendFile(out.finish(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
