/*
 * Turns a list of role ids into one user-type code.
 */
package com.melmedex.app.balekanapp.util.utils;

public class RoleUtils {

    // 根据服务器返回的 rolesid 判断用户类型：8 -> 1，9 -> 3，7（老师）-> 11，6（经理）-> 13，其他为 0

    public static int isBlkStaff(String[] role) {
        int status = 0;
        String blkStaff = "8";
        String teacher = "7";
        String manager = "6";
        String zyStaff = "9";
        // Within one element the checks cannot overlap, but across elements the last match wins:
        // {"8","6"} gives 13 while {"6","8"} gives 1. The array and its elements must not be null.
        for (String rolesid : role) {
            if (rolesid.equals(blkStaff)) {
                status = 1;
            }
            if (rolesid.equals(zyStaff)) {
                status = 3;
            }
            if (rolesid.equals(teacher)) {
                status = 11;
            }
            if (rolesid.equals(manager)) {
                status = 13;
            }
        }
        return status;
    }
}
