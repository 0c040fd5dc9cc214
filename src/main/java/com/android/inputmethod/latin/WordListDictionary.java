package com.android.inputmethod.latin;

import android.content.Context;
import android.text.TextUtils;

import com.brinedor.keyboard.emoji.utils.MobileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A main dictionary: a plain UTF-8 word list, one word a line, most frequent first. It is read
 * from main_&lt;locale&gt; in MobileUtil.getDictsDir() (as a language pack copies it, or as a download is
 * renamed once its md5 matches; a download that fails the check keeps its ".dict" name and is not
 * read), or for English from the bundled asset main_en.
 */
public class WordListDictionary {

    public static final String ENGLISH_ASSET = "main_en";

    private final List<String> words = new ArrayList<>();
    private final Locale locale;

    private WordListDictionary(Locale locale) {
        this.locale = locale;
    }

    /** The dictionary for dictLocale ("en", "de", ...); empty when none is found. */
    public static WordListDictionary load(Context context, String dictLocale) {
        final WordListDictionary dictionary = new WordListDictionary(new Locale(dictLocale));
        InputStream in = null;
        try {
            final File file = new File(MobileUtil.getDictsDir(), "main_" + dictLocale);
            if (file.isFile()) {
                in = new FileInputStream(file);
            }
            if (in == null && dictLocale.equals("en")) {
                in = context.getAssets().open(ENGLISH_ASSET);
            }
            if (in != null) {
                dictionary.read(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return dictionary;
    }

    private void read(InputStream in) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty()) {
                words.add(line);
            }
        }
    }

    public boolean isEmpty() {
        return words.isEmpty();
    }

    /**
     * Up to max words that start with prefix (ignoring case), most frequent first. A prefix that
     * starts with a capital gives capitalised words.
     */
    public List<String> getSuggestions(String prefix, int max) {
        final List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(prefix)) {
            return result;
        }
        final String lowerPrefix = prefix.toLowerCase(locale);
        final boolean capitalize = Character.isUpperCase(prefix.charAt(0));
        for (String word : words) {
            if (word.toLowerCase(locale).startsWith(lowerPrefix)) {
                result.add(capitalize
                        ? word.substring(0, 1).toUpperCase(locale) + word.substring(1) : word);
                if (result.size() >= max) {
                    break;
                }
            }
        }
        return result;
    }
}
