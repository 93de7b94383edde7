/*
 * Background job that indexes the primary storage and then the secondary storages into the
 * application's two maps. It then sends message 2 so the application handler marks the load as
 * finished.
 */
package com.lantevik.filemanager;

final class ApplicationInitRunnable implements Runnable {

    private CremaApplication application;

    ApplicationInitRunnable(CremaApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        this.application.fileMap = CremaApplication.indexStorage(this.application.primaryStorage);
        this.application.sdFileMap = CremaApplication.indexStorages(this.application.secondaryStorages);
        this.application.handler.sendEmptyMessage(2);
    }
}
