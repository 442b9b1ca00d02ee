package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The rules that the jobs rest on: the dictionary's line format, save()'s branches, remove_special. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final MyMainActivity game = Robolectric.buildActivity(MyMainActivity.class).get();

    @Test
    public void readerdataKeepsOnlyKeyValueLines() throws Exception {
        File file = File.createTempFile("dictionary", ".txt");
        Files.writeString(file.toPath(), " hello | 你好 \nno value|\na|b|c\nplain line\nempty|\"\"\ndup|1\ndup|2\n");
        HashMap<String, String> dic = new HashMap<>();
        assertEquals("", ImplBasePluginMainActivity.readerdata(file.getPath(), dic));
        assertEquals(Map.of("hello", "你好", "empty", "", "dup", "2"), dic);
        ImplBasePluginMainActivity.readerdata(file.getPath() + ".missing", dic);
        assertEquals(3, dic.size());
    }

    @Test
    public void saveLooksUpOrQueuesEachKindOfText() {
        game.translated.put("gold", "金币");
        game.translated.put("shop", "商店");
        game.translated.put("start game", "开始游戏");
        // No two letters in a row: neither looked up nor queued.
        assertEquals("", game.save("12 + 3"));
        // Numbers and units are skipped.
        assertEquals("", game.save("lv.3"));
        // Tagged text: the part between ">" and ",<" is translated in place.
        assertEquals("<size=30>金币,<size=20>", game.save("<size=30>gold,<size=20>"));
        assertEquals("", game.save("<size=30>gems,<size=20>"));
        assertEquals("", game.save("<size=30>你好,<size=20>"));
        // The part and its translation are plain text, not regex.
        game.translated.put("gold (x2)", "金币 $2");
        assertEquals("<size=30>金币 $2,<size=20>", game.save("<size=30>gold (x2),<size=20>"));
        // A ",<" before the first ">" marks no part.
        assertEquals("", game.save("<size=30,<b>gold</b>"));
        // Color tags are unwrapped.
        assertEquals("商店", game.save("<color=#fff>shop</color>"));
        assertEquals("", game.save("<color=#fff>quest</color>"));
        // Plain text is trimmed and cleaned.
        assertEquals("开始游戏", game.save(" start game\\r "));
        assertEquals("", game.save("new quest"));
        assertEquals(Map.of("gems", "1", "quest", "1", "new quest", "1"), game.waite_translate);
    }

    @Test
    public void removeSpecialDropsEscapesQuotesAndColorTags() {
        assertEquals("ab", game.remove_special("a\\r\\nb\n"));
        assertEquals("say hi", game.remove_special("say \"hi\""));
        assertEquals("Daily Reward", game.remove_special("<color=#ffcc00>Daily Reward</color>"));
    }
}
