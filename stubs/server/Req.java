// Part of the backend stand-in (stubs/server): one request's fields (query and form) and uploaded files.
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request's fields (query and form) and uploaded files. */
class Req {
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	String p(String name) {
		String value = params.get(name);
		return value == null ? "" : value.trim();
	}
}
