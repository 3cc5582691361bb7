// Stand-in for DataFixerUpper's Codec: here only decoding from gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    /**
     * This returns the value or throws, unlike DataFixerUpper, which returns a DataResult.
     */
    A decode(JsonElement json);
}
