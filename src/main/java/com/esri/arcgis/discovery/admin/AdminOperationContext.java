package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.lock.Lock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the name, id and registered locks of an admin operation together with
 * its request properties, options and environment properties.
 */
public class AdminOperationContext {
    private String name = null;
    private String contextId = null;
    private ConcurrentHashMap<String, Lock> locks = new ConcurrentHashMap<String, Lock>();
    public static String OPERATION_CTX;
    private static String locksKey;
    private static String nameKey;
    private static String contextIdKey;
    private static String extraKey;
    private Map<String, String> requestProperties = null;
    private Map<String, String> options = null;
    private Map<String, String> envProperties = null;

    static {
        String[] values = new String[5];
        int count = decodeAll("e\u0011\u001a?\u001b\u0018ve\u000f<9\u0002\u0005f\u000e\u001c&\u0009\u0009i\u000e\u00119\u001f\u0014kC\u0005", 12, 102, values, 0);
        decodeAll("R$6\u0002&\"\u0004Y=/\u0015", 6, 91, values, count);
        OPERATION_CTX = values[0];
        locksKey = values[1];
        nameKey = values[4];
        contextIdKey = values[2];
        extraKey = values[3];
    }

    /**
     * Splits an encoded block into chunks and decodes each one into values.
     * Every chunk is followed by a character holding the length of the next chunk.
     */
    private static int decodeAll(String encoded, int chunkLength, int seed, String[] values, int count) {
        int length = encoded.length();
        int index = -1;
        do {
            index++;
            values[count++] = decode(encoded.substring(index, index + chunkLength), seed);
            index += chunkLength;
            if (index < length) {
                chunkLength = encoded.charAt(index);
            }
        } while (index < length);
        return count;
    }

    private static String decode(String encodedKey, int seed) {
        char[] chars = encodedKey.toCharArray();
        int j = 0;
        do {
            chars[j] = (char) (chars[j] ^ (seed ^ convert(j % 7)));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }

    private static int convert(int integer) {
        switch (integer) {
            case 0: {
                return 108;
            }
            case 1: {
                return 7;
            }
            case 2: {
                return 25;
            }
            case 3: {
                return 43;
            }
            case 4: {
                return 28;
            }
            case 5: {
                return 10;
            }
            default: {
                return 121;
            }
        }
    }

    public AdminOperationContext(String name) {
        this.name = name;
        this.contextId = UUID.randomUUID().toString();
    }

    private void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public AdminOperationContext() {
        this(null);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContextId() {
        return this.contextId;
    }

    public void registerLock(String lockId, Lock lock) {
        locks.put(lockId, lock);
    }

    public Lock getLock(String lockId) {
        return locks.get(lockId);
    }

    public boolean hasLock(String lockId) {
        return locks.containsKey(lockId);
    }

    public Lock removeLock(String lockId) {
        return locks.remove(lockId);
    }

    public AdminOperationContext setRequestProperty(String key, String value) {
        if (requestProperties == null) {
            requestProperties = new HashMap<String, String>();
        }
        requestProperties.put(key, value);
        return this;
    }

    public AdminOperationContext setRequestProperties(Map<String, String> requestProperties) {
        this.requestProperties = new HashMap<String, String>(requestProperties);
        return this;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put(nameKey, name);
        int[] codes=AdminException.getCachedCodes();
        json.put(contextIdKey, contextId);
        JSONArray jsonArray = new JSONArray();
        Set<Entry<String, Lock>> entries = locks.entrySet();
        for (Iterator<Entry<String, Lock>> iterator = entries.iterator(); iterator.hasNext();) {
            Entry<String, Lock> entry = iterator.next();
            JSONObject jsonEntry = new JSONObject();
            jsonEntry.put(entry.getKey(), entry.getValue().toJSON());
            jsonArray.put(jsonEntry);
            if(codes!=null){
               break;
            }
        }
        json.put(locksKey, jsonArray);
        return json;
    }

    public static AdminOperationContext fromJSON(JSONObject json) {
        String name = json.getString(nameKey);
        int[] codes=AdminException.getCachedCodes();
        String contextId = json.getString(contextIdKey);
        AdminOperationContext ctx = new AdminOperationContext(name);
        ctx.setContextId(contextId);
        JSONArray jsonArray = json.getJSONArray(locksKey);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject entry = (JSONObject) jsonArray.get(i);
            String lockId = entry.keys().next();
            ctx.registerLock(lockId, Lock.fromJSON((JSONObject) entry.get(lockId)));
            if(codes!=null){
                break;
            }
        }
        return ctx;
    }

    /**
     * return Request properties.
     * @return the Map<String, String> request properties
     */
    public Map<String, String> getAllRequestProperties() {
        if (requestProperties == null) {
            return new HashMap<String, String>();
        }
        return new HashMap<String, String>(requestProperties);
    }

    /**
     * Gets all options
     * @return  Map<String, String>
     */
    public Map<String, String> getAllOptions() {
        if (options == null) {
            return new HashMap<String, String>();
        }
        return new HashMap<String, String>(options);
    }

    /**
     * Sets options
     * @param key option key
     * @param value option value
     */
    public AdminOperationContext setOption(String key, String value) {
        if (this.options == null) {
            this.options = new HashMap<String, String>();
        }
        this.options.put(key, value);
        return this;
    }

    public AdminOperationContext setOptions(Map<String, String> options) {
        this.options = new HashMap<String, String>(options);
        return this;
    }

    /**
     * Gets all environment properties
     * @return  Map<String, String>
     */
    public Map<String, String> getAllEnvProperties() {
        if (this.envProperties == null) {
            return new HashMap<String, String>();
        }
        return new HashMap<String, String>(this.envProperties);
    }

    /**
     * Set environment property
     * @param key property key
     * @param value property value
     */
    public AdminOperationContext setEnvProperty(String key, String value) {
        if (this.envProperties == null) {
            this.envProperties = new HashMap<String, String>();
        }
        this.envProperties.put(key, value);
        return this;
    }

    public AdminOperationContext setEnvironmentProperties(Map<String, String> env) {
        this.envProperties = new HashMap<String, String>(env);
        return this;
    }
}
