/*
 * Binds the signed-in user's numeric id as this device's only Xiaomi push alias. It runs only when
 * the user is authorized and has auth info; it first unsets every alias already registered, then
 * sets the id, as a string.
 */
package com.telrotro.korean.miapi;

import android.content.Context;

import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.provider.personal.Personalization;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushApi {
    public static void bindPushAlias(Context context){
        if(Personalization.get().isAuthorized()){
            UserAuthInfo userAuthInfo=Personalization.get().getUserAuthInfo();
            if(userAuthInfo!=null){
                List<String> areadyBind=MiPushClient.getAllAlias(context);
                for(String name:areadyBind){
                    MiPushClient.unsetAlias(context,name,null);
                }
                MiPushClient.setAlias(context,""+userAuthInfo.getId(),null);
            }
        }
    }
}
