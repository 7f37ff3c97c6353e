-- Stand-in for the XMPP server's room history as the app reads it: each message that a room replays on
-- a join also carries the legacy delay element (jabber:x:delay), by which the app tells missed messages
-- from live ones.
local datetime = require "util.datetime";

module:wrap_event("muc-get-history", function(handlers, event_name, event)
	local handled = handlers(event_name, event);
	local next_stanza = event.next_stanza;
	function event.next_stanza()
		local stanza = next_stanza();
		if stanza and not stanza:get_child("x", "jabber:x:delay") then
			local delay = stanza:get_child("delay", "urn:xmpp:delay");
			local stamp = delay and datetime.parse(delay.attr.stamp) or os.time();
			stanza:tag("x", { xmlns = "jabber:x:delay", from = event.room.jid,
				stamp = os.date("!%Y%m%dT%H:%M:%S", stamp) }):up();
		end
		return stanza;
	end
	return handled;
end);
