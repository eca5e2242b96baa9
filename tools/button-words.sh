#!/usr/bin/env bash
# Placeholder art: redraws the atlas regions of label-less buttons as one plain solid shape with a
# short word that names it (as "Bag", "Hand" and "Craft" have). Icons that PlainButton draws at a
# quarter of their size get 128x128 regions on a second half of the page, so their word can be read.
# Run from the project root; needs ImageMagick and Debian's fonts-liberation.
set -e
dir=src/main/resources/data/sprites
png=$dir/DefaultSprites.png
atlas=$dir/DefaultSprites.atlas
font=/usr/share/fonts/truetype/liberation/LiberationSansNarrow-Bold.ttf

bounds() { awk -v n="$1" '$0 == n {f = 1; next} f && /bounds/ {gsub(",", ""); print $2, $3, $4, $5; exit}' "$atlas"; }

# move NAME X Y W H: new bounds for a region (its name stays)
move() {
    awk -v n="$1" -v b="  bounds: $2, $3, $4, $5" '$0 == n {f = 1} f && /bounds/ {$0 = b; f = 0} {print}' "$atlas" > "$atlas.tmp"
    mv "$atlas.tmp" "$atlas"
}

# word NAME SHAPE FILL TEXT-COLOUR WORD   (SHAPE: circle or square)
word() {
    read -r x y w h < <(bounds "$1")
    case $2 in
        circle) draw="circle $((w / 2)),$((h / 2)) $((w / 2)),1" ;;
        square) draw="roundrectangle 0,0 $((w - 1)),$((h - 1)) $((h / 6)),$((h / 6))" ;;
    esac
    convert -size "${w}x${h}" xc:none -fill "$3" -draw "$draw" \
        \( -size "$((w * 94 / 100))x$((h * 55 / 100))" -background none -fill "$4" -font "$font" -gravity center label:"$5" \) \
        -gravity center -composite /tmp/button-word.png
    convert "$png" -region "${w}x${h}+$x+$y" -alpha transparent +region \
        /tmp/button-word.png -geometry "+$x+$y" -composite "$png"
}

# a second half of the page for the larger regions
if [ "$(identify -format %h "$png")" = 512 ]; then
    convert "$png" -background none -gravity north -extent 512x1024 "$png"
    sed -i 's/^size: 512, 512$/size: 512, 1024/' "$atlas"
fi
move IconGear 2 520 128 128
move IconAchievements 132 520 128 128
move IconDiscord 262 520 128 128
move IconYouTube 2 650 128 128
move IconCredits 132 650 128 128

# menu footer and HUD round buttons
word IconGear circle '#969696' white Setup
word IconAchievements circle '#f57c00' white Trophy
word IconDiscord circle '#3f51b5' white Discord
word IconYouTube circle '#d64541' white Video
word IconCredits circle '#009688' white Credits
word IconNetwork circle '#009688' white Host
word IconMultiplayer circle '#4285f4' white Team
word IconChat circle '#90caf9' '#202020' Chat
word IconCreate circle '#8bc34a' '#202020' Build
word IconSwitch circle '#00bcd4' '#202020' Swap
word IconLogbook square '#795548' white Log
# action bar (the icon is tinted with the action's colour; the word fills a square)
word IconViewAction square '#4285f4' white View
word IconSleepAction square '#3f51b5' white Sleep
word IconPickAction square '#4caf50' white Pick
word IconEquipAction square '#f57c00' white Equip
word IconRotateAction square '#00bcd4' white Turn
word IconDragAction square '#8e44ad' white Drag
word IconCraftAction square '#795548' white Craft
word IconModifyAction square '#d64541' white Edit
word IconRenameAction square '#969696' white Name
# host window and team screen actions
word IconUserAuthorized circle '#4caf50' white OK
word IconUserLocked circle '#f4c430' '#202020' Limit
word IconUserBanned circle '#d64541' white Ban
word IconTrashCan square '#d64541' white Kick
# menu logo box and store stamp
word Logo square '#009688' white Logo
word IconStore square '#ffc107' '#202020' Store
