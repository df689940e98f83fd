/*
 * Converts ad JSON to and from BaseAd subclasses chosen by the "type" field, using Gson with
 * snake_case field names. deserialize looks up the class in adTypeMap. It then parses the
 * "admnative" element into the AdObject class that AdStyleRegistry gives for a style id, and
 * copies asset data into that object's AssetId-annotated fields. For "sdk" ads this native step
 * runs only for default ads. serialize writes the ad and adds its native part under "admnative".
 */
package fenreria.ads;

import assets.AssetId;

import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdData;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.AdStyleRegistry;
import com.fenreria.sdk.BaseAd;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AdTypeAdapter implements JsonSerializer<BaseAd>, JsonDeserializer<BaseAd> {
    /**
     * Keyed by the "type" value; registering an existing key replaces its class.
     */
    public Map<String, Class<? extends BaseAd>> adTypeMap = new HashMap<>();

    {
        // Runs for each new adapter; any other type, "sdk" included, must be registered before
        // deserialize can map it.
        registerAdType("ssp", AdData.class);
    }

    public static AdObject deserializeAdByType(Gson jsonParser, JsonElement jsonResolver, String styleId) {
        if (jsonResolver == null || jsonResolver.isJsonNull()) return null;

        Class<? extends AdObject> adClass = AdStyleRegistry.getAdClass(styleId);
        if (adClass == null) return null;

        AdObject admnative = jsonParser.fromJson(jsonResolver, adClass);

        // Maps asset id to its data; with duplicate ids the later asset wins.
        HashMap<Integer, JsonObject> dataMap = new HashMap<>();
        if (admnative.getAssets() != null) {
            for (AdAsset asset : admnative.getAssets()) {
                dataMap.put(asset.getId(), asset.getData());
            }
        }

        // fill annotated fields from the matching asset data
        for (Field field : adClass.getDeclaredFields()) {
            AssetId anno = field.getAnnotation(AssetId.class);
            if (anno != null) {
                // When no asset has the annotated id the lookup is null, and Gson turns a null
                // element into null, so the field is set to null.
                Object p = jsonParser.fromJson(dataMap.get(anno.id()), field.getType());
                try {
                    field.setAccessible(true);
                    field.set(admnative, p);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return admnative;
    }

    @Override
    public BaseAd deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null) return null;

        JsonObject jsonObj = json.getAsJsonObject();
        // The element must be an object with a "type" value, or these calls throw.
        String adType = jsonObj.get("type").getAsString();

        Gson gsonBuilder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        Class<? extends BaseAd> adClass = adTypeMap.get(adType);
        if (adClass != null) {
            BaseAd o = gsonBuilder.fromJson(jsonObj, adClass);
            String styleId = null;
            // For "sdk", e.g. {"type":"sdk","default_ad":false}, the ad is returned without
            // admnative; for a default ad, "default_ad_styleid" overrides the ad's own style id.
            if ("sdk".equals(adType)) {
                // parse default ad
                boolean isDefault = false;
                JsonElement defaultValue = jsonObj.get("default_ad");
                JsonElement styleValue = jsonObj.get("default_ad_styleid");
                if (defaultValue != null) isDefault = defaultValue.getAsBoolean();
                if (styleValue != null) styleId = styleValue.getAsString();

                if (!isDefault) return o;
            }
            if (styleId == null) styleId = o.getStyleId();

            AdObject niAdData = deserializeAdByType(gsonBuilder, jsonObj.get("admnative"), styleId);
            o.setAdmNative(niAdData);
            return o;
        }
        return null;
    }

    @Override
    public JsonElement serialize(BaseAd src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gsonBuilder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        JsonObject jsonObj = gsonBuilder.toJsonTree(src).getAsJsonObject();
        // add replaces any "admnative" key already in the tree; a null native part becomes JSON
        // null.
        jsonObj.add("admnative", gsonBuilder.toJsonTree(src.getAdmNative()));
        return jsonObj;
    }

    public void registerAdType(String adType, Class<? extends BaseAd> adClass) {
        adTypeMap.put(adType, adClass);
    }
}
