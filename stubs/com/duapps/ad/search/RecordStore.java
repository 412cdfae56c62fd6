// Stand-in for the DU search SDK's com.duapps.ad.search.RecordStore: the saved search records,
// newest first, kept as a JSON array in SharedPreferences.
package com.duapps.ad.search;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecordStore {
    private static final String PREFS = "du_search_records";
    private static final String KEY_RECORDS = "records";
    private static final int MAX_RECORDS = 50;

    private static RecordStore instance;

    private final SharedPreferences prefs;

    private RecordStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized RecordStore getInstance(Context context) {
        if (instance == null || instance.prefs != context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)) {
            instance = new RecordStore(context);
        }
        return instance;
    }

    public synchronized List<SearchRecord> getAllRecords() {
        List<SearchRecord> records = new ArrayList<SearchRecord>();
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_RECORDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                records.add(new SearchRecord(item.getString("word"), item.optLong("time")));
            }
        } catch (JSONException e) {
            records.clear();
        }
        return records;
    }

    /** The records whose text starts with prefix (ignoring case); never null. */
    public synchronized List<SearchRecord> queryRecords(String prefix) {
        List<SearchRecord> result = new ArrayList<SearchRecord>();
        String lower = prefix == null ? "" : prefix.trim().toLowerCase(Locale.getDefault());
        for (SearchRecord record : getAllRecords()) {
            if (record.word.toLowerCase(Locale.getDefault()).startsWith(lower)) {
                result.add(record);
            }
        }
        return result;
    }

    /** Saves word as the newest record (an older record of the same text is replaced). */
    public synchronized void addRecord(String word) {
        List<SearchRecord> records = getAllRecords();
        removeWord(records, word);
        records.add(0, new SearchRecord(word, System.currentTimeMillis()));
        while (records.size() > MAX_RECORDS) {
            records.remove(records.size() - 1);
        }
        write(records);
    }

    public synchronized void deleteRecord(String word) {
        List<SearchRecord> records = getAllRecords();
        removeWord(records, word);
        write(records);
    }

    private static void removeWord(List<SearchRecord> records, String word) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).word.equals(word)) {
                records.remove(i);
            }
        }
    }

    private void write(List<SearchRecord> records) {
        JSONArray array = new JSONArray();
        try {
            for (SearchRecord record : records) {
                array.put(new JSONObject().put("word", record.word).put("time", record.time));
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(KEY_RECORDS, array.toString()).apply();
    }
}
