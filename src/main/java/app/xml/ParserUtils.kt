/*
 * Gathers small helpers: XmlPullParser checks on the current event and attribute lookup, a
 * hash-map capacity calculation, copying collections into arrays, a single-entry map copy, a
 * navOptions pass-through and a Binder call retry. Instances implement four callback interfaces
 * with fixed behaviour: the flag supplier reads a value from FeatureFlags, dispatch forwards to an
 * EventListener, encode reports false and construct makes a new ConcurrentSkipListMap. The
 * companion holds three separately created instances and one shared empty array. Both toArray
 * overloads use the same fill-and-grow loop, which copes with collections whose iteration yields
 * more or fewer elements than their size reported.
 */
package app.xml

import android.os.Binder
import app.config.BinderCall
import app.config.FeatureFlagValues
import app.config.FeatureFlags
import app.encoding.DataEncoder
import app.events.EventListener
import app.factory.ConstructorRegistry
import app.factory.ObjectFactory
import app.flags.FlagRegistry
import app.flags.FlagValueSupplier
import com.google.common.primitives.Ints
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.OutputStream
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentSkipListMap
import java.lang.reflect.Array as ReflectArray

/**
 * Parsing-related utility methods for use when parsing XML data,
 * together with shared collection helpers and callback implementations.
 */
class ParserUtils() : ListenerAction, DataEncoder, FlagValueSupplier, ObjectFactory {

    constructor(registry: ConstructorRegistry) : this()

    /**
     * Reads the current value from the valuesSupplier of FeatureFlags.INSTANCE; a supplier result
     * that is not a FeatureFlagValues throws ClassCastException.
     */
    override fun getFlagValue(): Any? {
        val context = FlagRegistry.context
        return (FeatureFlags.INSTANCE.valuesSupplier.get() as FeatureFlagValues).value()
    }

    override fun id(): String {
        return ""
    }

    /**
     * A null target or one that is not an EventListener makes the cast throw instead of
     * dispatching.
     */
    override fun dispatch(target: Any?) {
        (target as EventListener).onEvent()
    }

    /**
     * Always reports false without touching data or stream.
     */
    override fun encode(data: Any?, stream: OutputStream?): Boolean {
        return false
    }

    /**
     * Each call returns a new, empty sorted concurrent map.
     */
    override fun construct(): Any {
        return ConcurrentSkipListMap<Any, Any>()
    }

    companion object {
        /**
         * INSTANCE, SHARED_INSTANCE and DEFAULT_INSTANCE are distinct objects that behave
         * identically, because the class holds no fields.
         */
        @JvmField
        val INSTANCE = ParserUtils()

        /**
         * Returned by the one-argument toArray for empty collections, so callers may all receive
         * this same zero-length array.
         */
        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

        @JvmField
        val SHARED_INSTANCE = ParserUtils()

        @JvmField
        val DEFAULT_INSTANCE = ParserUtils()

        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun isStartTag(parser: XmlPullParser): Boolean {
            // Checks only the current event; the parser is never advanced.
            return parser.eventType == XmlPullParser.START_TAG
        }

        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun isStartTagNamed(parser: XmlPullParser, name: String?): Boolean {
            return isStartTag(parser) && parser.name == name
        }

        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun isEndTagNamed(parser: XmlPullParser, name: String?): Boolean {
            return parser.eventType == XmlPullParser.END_TAG && parser.name == name
        }

        @JvmStatic
        fun findAttributeValue(parser: XmlPullParser,name:String):String?{
            // Scans attributes in order and returns the value of the first whose name equals name
            // exactly, ignoring namespaces; null when none matches.
            for (i in 0 until parser.attributeCount){
                if (parser.getAttributeName(i)==name){
                    return parser.getAttributeValue(i)
                }
            }
            return null
        }

        /**
         * Returns a hash map capacity large enough to hold [expectedSize] entries
         * without rehashing; negative sizes are returned unchanged.
         */
        @JvmStatic
        fun mapCapacity(expectedSize: Int): Int {
            // Worked values: 2 gives 3, 12 gives 12 / 0.75 + 1 = 17, and anything at or above
            // Ints.MAX_POWER_OF_TWO (1 shl 30) gives Int.MAX_VALUE.
            var capacity = expectedSize
            if (capacity >= 0) {
                if (capacity < 3) {
                    capacity++
                } else if (capacity < Ints.MAX_POWER_OF_TWO) {
                    capacity = (capacity / 0.75f + 1.0f).toInt()
                } else {
                    capacity = Int.MAX_VALUE
                }
            }
            return capacity
        }

        /**
         * Runs [block] on a fresh options builder and copies its settings into the options.
         */
        @JvmStatic
        fun navOptions(block: NavOptionsBuilder.() -> Unit): NavOptions {
            // Delegates to the top-level androidx.navigation.navOptions builder function.
            return androidx.navigation.navOptions(block)
        }

        /**
         * Copies the collection into a new array, growing the array if the
         * collection yields more elements than its reported size.
         */
        @JvmStatic
        fun toArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size != 0) {
                val iterator = collection.iterator()
                // A collection that reports a size but yields nothing returns EMPTY_ARRAY.
                if (iterator.hasNext()) {
                    var result = arrayOfNulls<Any>(size)
                    var index = 0
                    while (true) {
                        val next = index + 1
                        result[index] = iterator.next()
                        // The array is full: if iteration is done it is returned as is, otherwise
                        // it grows by about half.
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Example: next = 4 gives (4 * 3 + 1) ushr 1 = 6; when next * 3 + 1
                            // overflows, the result is no larger than next and is capped at
                            // 2147483645, or OutOfMemoryError is thrown once that cap is reached.
                            var newSize = (next * 3 + 1) ushr 1
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // Fewer elements than size reported: the array is trimmed to the count
                            // actually read.
                            return Arrays.copyOf(result, next)
                        }
                        index = next
                    }
                }
            }
            return EMPTY_ARRAY
        }

        /**
         * Copies the collection into [array] when it fits, otherwise into a new
         * array of the same component type; a slot after the last element is nulled.
         */
        @JvmStatic
        fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            var index = 0
            if (size == 0) {
                // Empty collection: the first slot is nulled so a reader stopping at the first
                // null sees no elements.
                if (array.isNotEmpty()) {
                    array[0] = null
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    @Suppress("UNCHECKED_CAST")
                    var result: Array<Any?> = if (size <= array.size) {
                        array
                    } else {
                        ReflectArray.newInstance(array.javaClass.componentType, size) as Array<Any?>
                    }
                    while (true) {
                        val next = index + 1
                        result[index] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            var newSize = (next * 3 + 1) ushr 1
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // The caller's array was only partly filled, so the slot right after
                            // the last element is set to null and the same array is returned.
                            if (result === array) {
                                array[next] = null
                                return array
                            }
                            // A newly allocated or grown array is trimmed to the count read.
                            return Arrays.copyOf(result, next)
                        }
                        index = next
                    }
                }
                // Reached when size was non-zero but the iterator yielded nothing.
                if (array.isNotEmpty()) {
                    array[0] = null
                }
            }
            return array
        }

        /**
         * Returns an immutable map holding only the first entry of [map].
         */
        @JvmStatic
        fun <K, V> toSingletonMap(map: Map<out K, V>): Map<K, V> {
            // Throws NoSuchElementException on an empty map; with several entries, the kept one
            // follows the map's iteration order.
            val entry = map.entries.iterator().next()
            return Collections.singletonMap(entry.key, entry.value)
        }

        @JvmStatic
        fun callWithClearedIdentity(call: BinderCall): Any? {
            // Runs the call once; only on SecurityException is it retried with the calling
            // identity cleared, and the finally block restores that identity even if the retry
            // throws. Other exceptions, and a second SecurityException, reach the caller.
            return try {
                call.call()
            } catch (e: SecurityException) {
                // Retry with the caller's binder identity cleared.
                val identity = Binder.clearCallingIdentity()
                try {
                    call.call()
                } finally {
                    Binder.restoreCallingIdentity(identity)
                }
            }
        }
    }
}
