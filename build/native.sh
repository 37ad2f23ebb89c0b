#!/usr/bin/env bash
# Builds the native stand-ins in stubs/native (each subfolder one library, lib<folder>.so) with gcc
# for this machine's own architecture.
set -euo pipefail
OUT="$1"; JH="$2"
mkdir -p "$OUT"
for d in stubs/native/*/; do
  [ -d "$d" ] || continue
  name=$(basename "$d"); [ "$name" = include ] && continue
  srcs=("$d"*.c)
  [ -e "${srcs[0]}" ] || srcs=()
  so="$OUT/lib$name.so"
  if [ ! -f "$so" ] || [ -n "$(find "$d" -newer "$so" -type f)" ]; then
    if [ ${#srcs[@]} -eq 0 ]; then echo "" | gcc -shared -fPIC -x c -o "$so" -; else
    gcc -shared -fPIC -O1 -Wall -I"$JH/include" -I"$JH/include/linux" -Istubs/native/include -o "$so" "${srcs[@]}" -lpthread; fi
  fi
done
