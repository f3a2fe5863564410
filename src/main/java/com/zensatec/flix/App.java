package com.zensatec.flix;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseUser;

/**
 * Starts Parse against the backend named in res/values/settings.xml. With automatic users, the
 * first save of the current user signs it up anonymously.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ParseUser.enableAutomaticUser();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
