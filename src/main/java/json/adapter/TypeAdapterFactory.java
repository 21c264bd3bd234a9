/*
 * Lets a JsonMapper obtain a TypeAdapter for a given TypeToken.
 */
package json.adapter;

import reflect.TypeToken;

public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(JsonMapper mapper, TypeToken<T> type);
}
