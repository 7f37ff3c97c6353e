-- Stand-in for the app's XMPP server (an Openfire with its own plug-ins): Debian's prosody, run by
-- stubs/services.sh from the checkout's root as the current user: prosody --config stubs/prosody/prosody.cfg.lua
-- Accounts are the backend stand-in's users (mod_auth_standin), chat rooms live at conference.localhost.
local root = ENV_PWD or "."

run_as_root = true
data_path = root .. "/target/prosody"
pidfile = root .. "/target/prosody.pid"
plugin_paths = { root .. "/stubs/prosody" }
log = { info = root .. "/target/prosody.log" }
certificates = root .. "/target/prosody"

modules_enabled = { "roster", "saslauth", "disco", "ping", "offline", "posix", "muc_created_status" }
authentication = "standin"
-- The user store that the backend stand-in writes: one "login_name md5(password)" line per account.
standin_users_file = root .. "/target/xmpp-users.txt"

-- Smack 3.2.1 logs in with PLAIN over a plain socket on this machine only.
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
s2s_ports = { }

VirtualHost "localhost"

Component "conference.localhost" "muc"
	modules_enabled = { "muc_legacy_delay" }
	restrict_room_creation = false
	muc_room_locking = false
	muc_room_default_persistent = true
	muc_room_default_history_length = 50
