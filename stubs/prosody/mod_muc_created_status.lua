-- Stand-in for the XMPP server's answer to a room's creator as Smack 3.2.1 reads it: Smack keeps only
-- the last status of a room presence, so the "room created" status (201) is moved behind the others,
-- and MultiUserChat.create() sees it.
module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then return; end
	local created;
	x:maptags(function(tag)
		if tag.name == "status" and tag.attr.code == "201" then
			created = tag;
			return nil;
		end
		return tag;
	end);
	if created then
		x:add_direct_child(created);
	end
end, 10);
