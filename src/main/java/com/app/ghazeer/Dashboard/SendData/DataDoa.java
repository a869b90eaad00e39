package com.app.ghazeer.Dashboard.SendData;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DataDoa {
    @Insert
    void insertData(DataModel data);

    /**
     * Oldest first, so the last row's id bounds what deleteAllData removes.
     */
    @Query("SELECT * FROM DataModel ORDER BY id")
    List<DataModel> getAllData();

    // Deletes the batch just sent: every row up to the last id in it.
    @Query("DELETE FROM DataModel WHERE id <= :lastId")
    void deleteAllData(int lastId);
}
