package app.core;

import com.google.gson.Gson;

import java.util.List;

/** The game pages' saves, kept through an {@link ArchiveDao} and handed back to the page as JSON. */
public final class GameSaveHelper {
    private static final Gson GSON = new Gson();

    private GameSaveHelper() {
    }

    /** Keeps a save in its slot (id), in place of the one there; "true" when it was kept. */
    public static String saveGame(ArchiveDao dao, String gameid, String id, String image, String save, String savename,
            int isauto, int iszip, long creattime, long modifytime) {
        return String.valueOf(dao.saveArchive(gameid, id, image, save, savename, isauto, iszip, creattime, modifytime));
    }

    /** The game's saves as a JSON array; an empty one when they can't be read. */
    public static String getSaveList(ArchiveDao dao, String gameid) {
        List<?> saves = dao.queryArchives(gameid);
        return saves == null ? "[]" : GSON.toJson(saves);
    }

    /** The save in a slot as a JSON object, or "null" when it can't be read. */
    public static String getSave(ArchiveDao dao, String id) {
        return GSON.toJson(dao.queryArchive(id));
    }
}
