/*
 * Derives the login state from the token and roles entries of the user info map, and uses it to
 * gate features.
 */
package com.melmedex.app.balekanapp.util;

import android.content.Context;
import android.widget.Toast;

import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.Utils;

/**
 * 判断用户是否登录
 */
public class UserIsLoginUtil {
    //未登录时返回"1"，否则返回用户角色
    public static String userIsLogin(){
        String type;
        String sessionid = UserInfoManager.getInstance().getUserInfo().get("token");
        // A missing or empty token gives "1"; otherwise the result is whatever roles holds, which
        // may itself be null or empty.
        if (Utils.isEmpty(sessionid)) {
            type = "1";
        } else {
            String roles = UserInfoManager.getInstance().getUserInfo().get("roles");
            type = roles;
        }
        return type;
    }

    /**
     * 是否是认证过的学员
     * @param context
     * @return
     */
    public static boolean userIsCode(Context context){
        boolean bol=true;
        // Only an empty result blocks: a user with a token but empty roles gets false and a toast,
        // while the not-logged-in "1" passes as true.
        if(Utils.isEmpty(userIsLogin())){
            bol=false;
            Toast.makeText(context, "抱歉，该功能只向机构学员开放!", Toast.LENGTH_SHORT).show();
        }
        return bol;
    }
}
