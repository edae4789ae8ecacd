package com.branefen.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameRepositoryTest {

    private void writeExternalCopy(String json) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(FileStorage.INSTANCE.getStorageDir(app), GameRepository.INSTANCE.getInfoFileName());
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
    }

    private static String names(List<GameInfo> games) {
        StringBuilder names = new StringBuilder();
        for (GameInfo game : games) {
            names.append(names.length() == 0 ? "" : ",").append(game.getGameName());
        }
        return names.toString();
    }

    @Test
    public void theDownloadedCopyWinsOverTheShippedCatalogue() throws Exception {
        writeExternalCopy("{\"game_lists\":[{\"game_id\":\"g9\",\"game_name\":\"Downloaded\",\"type\":1}]}");

        assertEquals("Downloaded", names(GameRepository.INSTANCE.loadGameData().getGameList()));
    }

    @Test
    public void anEmptyOrBrokenCopyFallsBackToTheShippedCatalogue() throws Exception {
        String shipped = "Sky Roller,Piano Keys,Dance Line,Basketball";
        writeExternalCopy("{\"game_lists\":[]}");
        assertEquals(shipped, names(GameRepository.INSTANCE.loadGameData().getGameList()));

        writeExternalCopy("{\"game_lists\":[{");
        assertEquals(shipped, names(GameRepository.INSTANCE.loadGameData().getGameList()));
    }
}
