// Stand-in for Forge's MutableHashedLinkedMap: insertion-ordered entries whose keys match by a given strategy.
package net.minecraftforge.common.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

public class MutableHashedLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final BiPredicate<K, K> sameKey;
    private final List<Map.Entry<K, V>> entries = new ArrayList<>();

    public MutableHashedLinkedMap(BiPredicate<K, K> sameKey) {
        this.sameKey = sameKey;
    }

    public V put(K key, V value) {
        // Putting a key again moves it to the end here, while Forge's map keeps the entry's place
        // and swaps only the value.
        V previous = remove(key);
        entries.add(new AbstractMap.SimpleEntry<>(key, value));
        return previous;
    }

    public V remove(K key) {
        for (Iterator<Map.Entry<K, V>> it = entries.iterator(); it.hasNext(); ) {
            Map.Entry<K, V> entry = it.next();
            if (sameKey.test(entry.getKey(), key)) {
                it.remove();
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return entries.iterator();
    }
}
