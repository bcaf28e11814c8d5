/*
 * Initializes Hawk key-value storage, the DBFlow database manager and FileDownloader once per
 * process, after the parent class's own startup, so later screens find them ready.
 */
package com.syrelio.AllINOneSticker.app;

import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.hawk.Hawk;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import paradva.nikunj.nikads.view.NikssApp;

public class Application extends NikssApp {

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
        FlowManager.init(new FlowConfig.Builder(this).build());
        FileDownloader.setupOnApplicationOnCreate(this).commit();

    }
}
