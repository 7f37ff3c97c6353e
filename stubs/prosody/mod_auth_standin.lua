-- Stand-in for the XMPP server's account check: the password that a client gives is right when its
-- MD5 is the one that the backend stand-in (stubs/server) wrote for that login_name into the file
-- named by standin_users_file, one "login_name md5hex" line per account.
local new_sasl = require "util.sasl".new;
local md5 = require "util.hashes".md5;

local users_file = module:get_option_string("standin_users_file");

local function stored_hash(username)
	local file = io.open(users_file);
	if not file then return nil; end
	for line in file:lines() do
		local name, hash = line:match("^(%S+)%s+(%x+)$");
		if name == username then
			file:close();
			return hash;
		end
	end
	file:close();
	return nil;
end

local provider = {};

function provider.test_password(username, password)
	local hash = stored_hash(username);
	return hash ~= nil and md5(password, true) == hash:lower();
end

function provider.user_exists(username)
	return stored_hash(username) ~= nil;
end

function provider.get_password()
	return nil, "Passwords are kept by the backend stand-in";
end

function provider.set_password()
	return nil, "Passwords are changed through the backend stand-in";
end

function provider.create_user()
	return nil, "Accounts are made by the backend stand-in";
end

function provider.users()
	return function() return nil; end;
end

function provider.get_sasl_handler()
	return new_sasl(module.host, {
		plain_test = function(_, username, password)
			return provider.test_password(username, password), true;
		end
	});
end

module:provides("auth", provider);
