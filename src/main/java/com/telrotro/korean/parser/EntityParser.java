/*
 * Builds the app-wide Gson configuration and hands the result to Api. The static builder excludes
 * lazily loaded model fields and uses a fixed date format. initEntityGsonParser adds a lenient
 * boolean adapter and custom deserializers for MfsDetail and MofunShowTopic, then creates the Gson
 * and passes it to Api.replaceGsonObject. Each deserializer first fills the entity with a plain
 * Gson, then patches fields from the raw JSON tree, swallowing failures so a partially filled
 * entity is still returned.
 */
package com.telrotro.korean.parser;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.telrotro.api.Api;
import com.telrotro.korean.dto.MfsDetail;
import com.telrotro.korean.dto.MofunShowTopic;
import com.telrotro.korean.dto.PartnerInfo;
import com.telrotro.korean.dto.RoleInfo;
import com.telrotro.korean.dto.TargetData;
import com.telrotro.korean.dto.UserInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import se.emilsjolander.sprinkles.LazyModel;
import se.emilsjolander.sprinkles.LazyModelList;

public class EntityParser {
    public static Hashtable<Class, Vector<String>> jsonFieldsCache=new Hashtable<Class, Vector<String>>();
    /**
     * Dates are read and written as "yyyy-MM-dd HH:mm:ss". Any field whose declared type is
     * LazyModel or LazyModelList, or a subclass of either, is left out in both directions. No
     * whole class is ever skipped.
     */
    public static GsonBuilder gsonBuilder=new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return  LazyModelList.class.isAssignableFrom(f.getDeclaredClass())
                            || LazyModel.class.isAssignableFrom(f.getDeclaredClass());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });

    /**
     * Registration alters the shared builder, and only the Gson created at the end reaches Api.
     * Adapters added to gsonBuilder after this call have no effect until it runs again.
     */
    public static void initEntityGsonParser()
    {
        // Registered for both boolean and Boolean. A string goes through Boolean.parseBoolean, so
        // "true" in any case gives true and any other string gives false. A number is true only
        // when it is above zero, so 1 gives true and 0 or -1 give false. A non-integer number such
        // as 1.5 makes nextInt throw. A JSON null yields null.
        gsonBuilder.registerTypeAdapterFactory(TypeAdapters.newFactory(boolean.class,Boolean.class,new TypeAdapter<Boolean>() {
            @Override
            public Boolean read(JsonReader in) throws IOException {
                Boolean result=null;
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    result= null;
                } else {
                    if(in.peek() == JsonToken.STRING){
                        result = Boolean.parseBoolean(in.nextString());
                    }else if(in.peek() == JsonToken.NUMBER){
                        result = in.nextInt()>0;
                    }else{
                        result = in.nextBoolean();
                    }
                }
                return result;
            }

            @Override
            public void write(JsonWriter out, Boolean value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(value.booleanValue());
                }
            }
        }));

        gsonBuilder.registerTypeAdapter(MfsDetail.class,new MfsDetailAdapter());
        gsonBuilder.registerTypeAdapter(MofunShowTopic.class,new MofunShowTopicAdapter());

        Api.replaceGsonObject(gsonBuilder.create());
    }

    /**
     * The plain Gson used for the base fields lacks this builder's date format, boolean adapter
     * and exclusions. Only the nested user goes through the context, and so through the registered
     * adapters.
     */
    static class MfsDetailAdapter implements JsonDeserializer<MfsDetail>{
        Gson gson=new Gson();
        @Override
        public MfsDetail deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            MfsDetail entity = gson.fromJson(json, MfsDetail.class);
            // Any missing key or wrong JSON type throws inside this block and is only printed. The
            // entity is then returned with whatever had been set up to that point.
            try{
                // toString() serializes the element, so a JSON string keeps its quotes. For
                // example, "a.jpg" is stored as "\"a.jpg\"". The role thumbnails below are read
                // the same way.
                String thumbnail = json.getAsJsonObject().getAsJsonObject("movie_clip").get("thumbnail").toString();
                entity.setThumbnail(thumbnail);
                JsonObject jsonObject = json.getAsJsonObject().getAsJsonObject("user");
                // The user from the base parse is replaced only when the user object carries a
                // photo key. A missing user object makes jsonObject null and throws here.
                if(jsonObject.get("photo")!=null) {
                    UserInfo userInfo = context.deserialize(jsonObject, UserInfo.class);
                    entity.setUser(userInfo);
                }
                List<RoleInfo> roleInfos=new ArrayList<>();
                JsonArray movieClipRoleArray=json.getAsJsonObject().get("movie_clip_role").getAsJsonArray();
                // Only when there are at least two roles are the first two copied, at indexes 0
                // and 1. Any further roles are ignored. With zero or one role, both roleInfos and
                // partnerInfo are cleared to null.
                if(movieClipRoleArray.size()>1) {
                    RoleInfo roleInfo0 = new RoleInfo();
                    roleInfo0.setId(movieClipRoleArray.get(0).getAsJsonObject().get("id").getAsInt());
                    roleInfo0.setGender(movieClipRoleArray.get(0).getAsJsonObject().get("gender").getAsInt());
                    roleInfo0.setRole_name(movieClipRoleArray.get(0).getAsJsonObject().get("role_name").getAsString());
                    roleInfo0.setThumbnail(
                            json.getAsJsonObject().get("movie_clip_role").getAsJsonArray().get(0).
                                    getAsJsonObject().get("thumbnail").toString());
                    roleInfos.add(0, roleInfo0);

                    RoleInfo roleInfo1 = new RoleInfo();
                    roleInfo1.setId(movieClipRoleArray.get(1).getAsJsonObject().get("id").getAsInt());
                    roleInfo1.setGender(movieClipRoleArray.get(1).getAsJsonObject().get("gender").getAsInt());
                    roleInfo1.setRole_name(movieClipRoleArray.get(1).getAsJsonObject().get("role_name").getAsString());
                    roleInfo1.setThumbnail(
                            json.getAsJsonObject().get("movie_clip_role").getAsJsonArray().get(1).
                                    getAsJsonObject().get("thumbnail").toString());
                    roleInfos.add(roleInfo1);

                    entity.setRoleInfos(roleInfos);

                    // A bad partner object is caught separately, so the two roles set just above
                    // are kept.
                    try {
                        PartnerInfo partnerInfo=gson.fromJson(json.getAsJsonObject().get("partner"), PartnerInfo.class);
                        entity.setPartnerInfo(partnerInfo);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }else{
                    entity.setRoleInfos(null);
                    entity.setPartnerInfo(null);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return entity;
        }
    }

    /**
     * target_data is either an empty array "[]", meaning no target, or an object whose section_id
     * and course_id are copied onto the topic. A missing target_data key makes get() return null.
     * The resulting exception is caught by the outer block, and the base-parsed entity is returned
     * unchanged.
     */
    static class MofunShowTopicAdapter implements JsonDeserializer<MofunShowTopic>{
        Gson gson=new Gson();
        @Override
        public MofunShowTopic deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            MofunShowTopic entity = gson.fromJson(json, MofunShowTopic.class);
            try{
                if(!json.getAsJsonObject().get("target_data").toString().trim().equals("[]")) {
                    try {
                        TargetData targetData = gson.fromJson(json.getAsJsonObject().get("target_data").getAsJsonObject(), TargetData.class);
                        entity.setSection_id(targetData.getSection_id());
                        entity.setCourse_id(targetData.getCourse_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return entity;
        }
    }
}
