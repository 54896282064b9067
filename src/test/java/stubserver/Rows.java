package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/** What a stub server stored, for tests to look at or to seed with more rows. */
public final class Rows {
	private Rows() {
	}

	public static List<JsonObject> of(ApiServer server, String table) {
		return server.table(table);
	}

	/** Copies of a row under new ids, e.g. to have more than one page of a list. */
	public static void copies(ApiServer server, String table, String idKey, long id, int n) {
		JsonObject row = server.find(table, idKey, id);
		for (int i = 1; i <= n; i++) {
			JsonObject copy = row.deepCopy();
			copy.addProperty(idKey, id * 1000 + i);
			server.table(table).add(copy);
		}
	}
}
