package com.app.ghazeer.Dashboard.SendData;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The queue of telemetry rows waiting to be sent.
 */
@Database(entities = {DataModel.class}, version = 1, exportSchema = false)
public abstract class DataDatabase extends RoomDatabase {
    // Room generates this accessor. Changing DataModel's fields requires raising the version.
    public abstract DataDoa dataDoa();
}
