/*
 * Keeps, for each lowercased previous word, a count of every word typed right after it, loads
 * those counts from a per-locale file when built, and writes them back on save. learn bumps a
 * count and marks the data dirty, getNextWords sorts one word's followers by count, and save
 * rewrites the whole file only when learn has run since the last load or successful save. All
 * three share the followers map, so the file matches it only after a save.
 */
package com.android.inputmethod.latin;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Learns which words the user types after which, per language, and offers the words that most
 * often followed a word. Kept in the app's files as "previous next count" lines.
 */
public class NextWordPredictor {

    private final File file;
    /**
     * Maps a previous word, lowercased by learn, to its followers and their counts; a follower
     * keeps the case it was typed in.
     */
    private final Map<String, Map<String, Integer>> followers = new HashMap<>();
    /**
     * Set by learn and cleared only by a save that completes, so save skips the write when nothing
     * changed.
     */
    private boolean dirty;

    public NextWordPredictor(Context context, String locale) {
        file = new File(context.getFilesDir(), "next_words_" + locale);
        // A missing file leaves the map empty.
        if (file.isFile()) {
            try {
                final BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        final String[] parts = line.split(" ");
                        // A line that does not split into exactly three space-separated parts is
                        // skipped, so "the cat 3" loads but "the 3" does not.
                        if (parts.length == 3) {
                            getFollowers(parts[0]).put(parts[1], Integer.parseInt(parts[2]));
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException | NumberFormatException e) {
                // A bad count or a read error stops loading at that line; pairs read before it
                // stay in the map.
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates and stores an empty follower map on first use, so callers can put into the result
     * directly.
     */
    private Map<String, Integer> getFollowers(String word) {
        Map<String, Integer> map = followers.get(word);
        if (map == null) {
            map = new HashMap<>();
            followers.put(word, map);
        }
        return map;
    }

    /** Records that next was typed after previous. */
    public void learn(String previous, String next) {
        // Only the previous word is lowercased, so "The" and "the" share followers, while "Cat"
        // and "cat" are counted apart as followers.
        final String key = previous.toLowerCase(Locale.ROOT);
        final Map<String, Integer> map = getFollowers(key);
        final Integer count = map.get(next);
        // A first sighting stores 1; a later one adds one, e.g. 2 becomes 3.
        map.put(next, count == null ? 1 : count + 1);
        dirty = true;
    }

    /** Up to max words that followed previous, the most frequent first. */
    public List<String> getNextWords(String previous, int max) {
        // Uses get rather than getFollowers so asking about an unseen word adds no empty entry;
        // that case returns an empty list.
        final Map<String, Integer> map = followers.get(previous.toLowerCase(Locale.ROOT));
        if (map == null) {
            return new ArrayList<>();
        }
        final List<Map.Entry<String, Integer>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> lhs, Map.Entry<String, Integer> rhs) {
                // Descending by count: with cat=5 and dog=2, cat comes first; equal counts keep
                // the map's iteration order, since the sort is stable.
                return rhs.getValue() - lhs.getValue();
            }
        });
        final List<String> result = new ArrayList<>();
        // A max of zero or less yields an empty list.
        for (int i = 0; i < entries.size() && i < max; i++) {
            result.add(entries.get(i).getKey());
        }
        return result;
    }

    public void save() {
        if (!dirty) {
            return;
        }
        try {
            final Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                // Writes one "previous next count" line per pair, the format the constructor reads
                // back.
                for (Map.Entry<String, Map<String, Integer>> entry : followers.entrySet()) {
                    for (Map.Entry<String, Integer> next : entry.getValue().entrySet()) {
                        writer.write(entry.getKey() + " " + next.getKey() + " " + next.getValue() + "\n");
                    }
                }
            } finally {
                writer.close();
            }
            // Reached only after the writer closes without error, so a failed write leaves the
            // data dirty for a later save.
            dirty = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
