/*
 * Stores the signed-in User locally through User's static persistence calls, removing all stored
 * users before an insert and deleting the latest one on removal.
 */
package com.talnolio.application.database;

import android.content.Context;

import com.talnolio.application.entity.User;

public class DatabaseHelper {

    private static DatabaseHelper mInstance = null;

    /**
     * Creates the instance on the first call; the context argument is not used.
     */
    public static DatabaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper();
        }
        return mInstance;
    }

    public void insertLoggedInUser(User u)  {
        User.deleteAll(User.class);
        u.save();
    }

    /**
     * Returns the last saved User, which is the only one after insertLoggedInUser.
     */
    public User readLoggedInUser() {
        return User.last(User.class);
    }

    public void removeLoggedInUser() {
        User.last(User.class).delete();
    }
}
