#!/usr/bin/env bash
# Starts and stops the stand-ins for the app's servers: the backend (stubs/server, compiled into
# target/server, on port 80) and the XMPP server (Debian's prosody with stubs/prosody, on 127.0.0.1:5222).
# Both start empty; their logs are target/server.log and target/prosody.log.
#   bash stubs/services.sh start    (stops a running pair first, then waits until both answer)
#   bash stubs/services.sh stop
set -euo pipefail
cd "$(dirname "$0")/.."
export PWD="$(pwd)"

stop() {
	for pidfile in target/server.pid target/prosody.pid; do
		if [[ -f $pidfile ]]; then
			pid=$(cat "$pidfile")
			kill "$pid" 2>/dev/null || true
			for _ in $(seq 50); do
				kill -0 "$pid" 2>/dev/null || break
				sleep 0.1
			done
			rm -f "$pidfile"
		fi
	done
}

start() {
	stop
	rm -rf target/server target/server-files target/prosody target/prosody.log
	mkdir -p target/server target/prosody
	: > target/xmpp-users.txt
	javac -nowarn -encoding UTF-8 -d target/server stubs/server/*.java
	java -cp target/server Server --port 80 > target/server.log 2>&1 &
	echo $! > target/server.pid
	prosody -F --config stubs/prosody/prosody.cfg.lua > target/prosody.out 2>&1 &
	echo $! > target/prosody.pid
	for _ in $(seq 300); do
		if ! kill -0 "$(cat target/server.pid)" 2>/dev/null || ! kill -0 "$(cat target/prosody.pid)" 2>/dev/null; then
			break
		fi
		if grep -q "listening on port 80" target/server.log && grep -q "c2s' on \[127.0.0.1\]:5222" target/prosody.log 2>/dev/null; then
			echo "stand-ins up: backend on port 80, prosody on 5222 (logs: target/server.log, target/prosody.log)"
			return 0
		fi
		sleep 0.1
	done
	echo "stand-ins did not come up (is another copy holding port 80 or 5222?); see target/server.log, target/prosody.out" >&2
	stop
	return 1
}

case "${1:-}" in
start) start ;;
stop) stop ;;
*)
	echo "usage: $0 start|stop" >&2
	exit 2
	;;
esac
