/*
 * Runs the front-end screens: the logos, sound prompt, intro, main menu, save-slot list, sound
 * options, character pages and info text, each chosen by screenId. onKey and draw pick a handler
 * or painter by screenId unless pauseFlag is set. tick counts frames on timed screens and moves on
 * through changeScreen or core.transitions.run. setupScreen takes an old and a new id, freeing
 * images for the first and loading them for the second. A new game calls loadData, which reads
 * unit stats from /bin/g.bin and resets the tables in FlagTable, EntityTable and core.stage before
 * the stage starts.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class MainScreen extends GameScreen {

    /**
     * Static image that unload sets to null.
     */
    public static Image logoImage;
    /**
     * Cursor shared by several screens. It wraps modulo 7 on the main menu, modulo 2 on both sound
     * screens and modulo config[13] on the character pages, and it also picks sprite rows. On
     * return to the menu it is set to the item that was left (1 load, 3 sound, 4 characters), so
     * the cursor lands back on it.
     */
    public byte menuIndex;

    public MainScreen() {
        this.menuType = 1;
    }

    /**
     * While paused, keys go to the inherited handleKey. Ids -1, 0 and 8 to 13 match no case, so
     * keys do nothing during logos and transitions.
     */
    public void onKey(int n) {
        if (pauseFlag) {
            handleKey(n);
            return;
        }
        // Screen ids here pair with those in draw(). Renumber both switches together.
        switch (screenId) {
            case 1:
                handleMainMenu(n);
                break;

            case 2:
                handleCharSelect(n);
                break;

            case 3:
                handleLoadGame(n);
                break;

            case 4:
                handleInfo(n);
                break;

            case 5:
                handleSoundOptions(n);
                break;

            case 6:
                handleSoundPrompt(n);
                break;

            case 7:
                handleIntro(n);
                break;
        }
    }

    public void draw() {
        if (pauseFlag) {
            drawPauseScreen();
            return;
        }
        // Ids 8 to 13 are short transition screens that tick() advances after six frames. Some of
        // them draw two layers, and the later call paints over the earlier one.
        switch (screenId) {
            case -1:
            case 0: // logo
                // Centres the logo on the 240x320 screen. Only logoImages[0] is read, so
                // loadImages must have filled it for ids -1 and 0.
                drawLogo((240 - logoImages[0].getWidth()) / 2, (320 - logoImages[0].getHeight()) / 2);
                break;

            case 1:
                drawMenuScreen();
                break;

            case 2:
                drawCharScreen(32, 36);
                break;

            case 3:
                drawLoadScreen();
                break;

            case 4:
                drawInfoScreen(32, 36);
                break;

            case 5:
                drawSoundOptions();
                break;

            case 6:
                drawSoundPrompt();
                break;

            case 7:
                drawIntroScreen();
                break;

            case 8:
                drawClosingCurtains();
                break;

            case 9:
                drawOpeningCurtains();
                break;

            case 10:
                drawSoundPrompt();
                drawOpeningCurtains();
                break;

            case 11:
                drawMenuScreen();
                drawClosingCurtains();
                break;

            case 12:
                drawLoadScreen();
                drawClosingCurtains();
                break;

            case 13:
                drawMenuScreen();
                drawOpeningCurtains();

                break;

        }
    }

    /**
     * Timed screens advance here. Logos wait until logoCounter passes 50, and transition ids wait
     * until frameCounter passes 5. Each counter is reset before the screen changes, so the next
     * timed screen starts from zero.
     */
    public void tick() {
        switch (screenId) {
            case -1:

                // The counter starts at 0, so the 51st tick reads 51 > 50 and moves from logo -1
                // to transition 9.
                if (++logoCounter > 50) {
                    logoCounter = 0;
                    changeScreen(screenId, (byte) 9);
                }
                break;

            case 0:

                if (++logoCounter > 50) {
                    logoCounter = 0;

                    core.setSoftKeys(buttonLabelA, buttonLabelB);

                    if (cracked) {
                        core.cache = null;
                        changeScreen(screenId, (byte) -20);
                    } else {
                        // Moves on to the second logo and returns at once, so the break below runs
                        // only for the other branch.
                        changeScreen(screenId, (byte) -1);
                        loadMenuImages();
                        return;
                    }
                }
                break;

            case 8:

                // Six ticks pass before the counter reaches 6 > 5 and the screen goes to id 0.
                if (++frameCounter > 5) {
                    frameCounter = 0;
                    changeScreen(screenId, (byte) 0);
                }
                break;

            case 9:

                if (++frameCounter > 5) {
                    frameCounter = 0;
                    // Hands control to core.mainScreen at id 10 through core.transitions instead
                    // of a plain changeScreen.
                    core.transitions.run(this, core.mainScreen, (byte) 10);
                }
                break;

            case 10:

                if (++frameCounter > 5) {
                    frameCounter = 0;
                    // The sound prompt opens with choice 1 highlighted, which turns sound off if
                    // confirmed at once.
                    menuIndex = 1;
                    logoCounter = 0;
                    changeScreen(screenId, (byte) 6);
                }
                break;

            case 11://new game
                if (++frameCounter > 5) {
                    // Order matters here: loadData resets core.stage slots and calls
                    // core.stage.select, and only then does core.stage.start take config[0] and
                    // config[1].
                    GameData.flags[2] = false;
                    core.clearState();
                    itemIndex = 0;
                    frameCounter = 0;
                    loadData();
                    playTime = 0L;
                    core.stage.start(GameData.config[0], GameData.config[1]);
                    core.quit = false;
                    core.transitions.run(this, core.stage, (byte) 62);
                }
                break;

            case 12://load game

                if (++frameCounter > 5) {
                    frameCounter = 0;
                    menuIndex = 0;
                    // selectedSlot was chosen on screen 3, and handleLoadGame only reaches id 12
                    // when recordStates for that slot is above -1.
                    loadGame(selectedSlot);
                    core.transitions.run(this, core.stage, (byte) 63);
                }
                break;

            case 13:

                if (++frameCounter > 5) {
                    frameCounter = 0;
                    changeScreen(screenId, (byte) 1);
                }
                break;
        }
    }

    public void action(int key) {
    }

    public void setCore(Core core) {
        MainScreen.core = core;
    }

    /**
     * Also clears logoImage, which the screens below never draw.
     */
    public void unload() {
        logoImage = null;
        // Frees the same uiImages indices that loadImages(3) loads, along with menuImages 0 to 3.
        int o[] = {0, 1, 2, 3};
        clearImages(menuImages, o);
        int p[] = {1, 7, 11, 19, 20, 21, 22};
        clearImages(uiImages, p);
    }

    /**
     * Only old ids -1, 0, 1 and 7 go to releaseImages. The new id p always goes to loadImages,
     * which acts only on -1, 0 and 3.
     */
    public void setupScreen(byte o, byte p) {
        switch (o) {
            case -1:
            case 0:
            case 1:
            case 7:
                releaseImages(o);
                break;

        }

        loadImages(p);

    }

    /**
     * Ids -1 and 6 free logoImages[0] through clearImages. Id 0 calls core.unloadAll and then
     * nulls the slot. Id 3 frees the uiImages that the load screen used.
     */
    public void releaseImages(byte o) {
        switch (o) {
            case -1:
            case 6:
            {
                int p[] = {0};
                clearImages(logoImages, p);
            }
            break;

            case 0:
                core.unloadAll();
                logoImages[0] = null;
                break;

            case 3:
            {
                int p[] = {1, 7, 11, 19, 20, 21, 22};
                clearImages(uiImages, p);
            }
            break;

        }
    }

    /**
     * Going from 0 to -1 frees the first logo and loads /logo/1.png into the same logoImages[0]
     * slot, which is the only slot drawLogo reads. Ids 0 and 3 also load uiImages by index with
     * the "n" prefix.
     */
    public void loadImages(byte o) {
        switch (o) {

            case -1:
                logoImages[0] = loadImage("/logo/1.png");
                break;

            case 0:

                logoImages[0] = loadImage("/logo/0.png");
                int p[] = {3, 8};
                loadImages(uiImages, p, "n");
                break;

            case 3:

                int q[] = {1, 7, 11, 19, 20, 21, 22};
                loadImages(uiImages, q, "n");

                break;

        }
    }

    /**
     * Seven items, 0 to 6. Key -4 steps forward and -3 steps back by adding 6 before the modulo.
     * From 0, key -3 gives (0 + 6) % 7 = 6, and from 6, key -4 gives 7 % 7 = 0. Keys -5 and -6
     * both activate the item.
     */
    private void handleMainMenu(int n) {
        switch (n) {
            case -4:
                menuIndex = (byte) (++menuIndex % 7);
                break;

            case -3:
                menuIndex = (byte) ((menuIndex + (7 - 1)) % 7);
                break;

            case -6:
            case -5:
                switch (menuIndex) {
                    case 0: // new game

                        changeScreen(screenId, (byte) 11);
                        break;

                    case 1: // load game
                        // recordStates must be filled before screen 3 reads it, and the cursor
                        // restarts at the first slot.
                        loadRecords();
                        selectedSlot = 0;
                        changeScreen(screenId, (byte) 3);
                        break;

                    case 2:
                        openUrl("url");
                        break;

                    case 3:
                        // The sound options open on choice 0, the one that turns sound on.
                        menuIndex = 0;
                        changeScreen(screenId, (byte) 5);
                        break;

                    case 4:
                        menuIndex = 0;
                        // One row per character, config[13] rows in all, built from the odd
                        // entries of texts[16]. With config[13] = 3 the rows take entries 1, 3 and
                        // 5.
                        initRows(GameData.config[13]);
                        int col = 0;
                        for (int i = 0; i < GameData.config[13]; i++) {
                            col = 0;
                            if (i == GameData.config[13] - 1) {
                                col = 0;
                            }
                            setRowText(texts[16][2 * i + 1 + col], 144, 110, i);
                        }
                        changeScreen(screenId, (byte) 2);
                        break;

                    case 5:

                        changeScreen(screenId, (byte) 4);
                        break;

                    case 6:// exit
                        // Only raises core.quit; the screen itself stays as it is.
                        core.quit = true;
                        break;
                }
                break;
        }
    }

    /**
     * Keys -1 and -2 move through the slots and wrap around. With 3 records, -1 from slot 0 gives
     * -1, which becomes 2. Confirming only works on a slot whose state is above -1; key -7 goes
     * back with the cursor on the load item.
     */
    private void handleLoadGame(int n) {
        switch (n) {


            case -1:
                selectedSlot--;
                if (selectedSlot < 0) {
                    selectedSlot = recordStates.length - 1;
                }
                break;

            case -2:
                selectedSlot++;
                if (selectedSlot > recordStates.length - 1) {
                    selectedSlot = 0;
                }
                break;

            case -6:
            case -5:
                if (recordStates[selectedSlot] > -1) {
                    changeScreen(screenId, (byte) 12);
                }
                break;

            case -7:
                menuIndex = 1;
                changeScreen(screenId, (byte) 1);
                break;
        }
    }

    /**
     * Keys -3 and -4 both toggle between 0 and 1. Confirming 0 starts music 0 only when sound was
     * off, so music already playing is not restarted; confirming 1 turns sound off and stops all
     * music. When pauseFlag is set, the choice writes -20 into core.screen.screenId instead of
     * changing screen, while -7 leaves without touching sound.
     */
    public void handleSoundOptions(int n) {
        switch (n) {
            case -3:
            case -4:
                menuIndex++;
                menuIndex %= 2;
                break;

            case -6:
            case -5:
                if (menuIndex == 0) {
                    if (!soundEnabled) {
                        soundEnabled = true;
                        playMusic(0, -1);
                    }
                } else {
                    soundEnabled = false;
                    stopAllMusic();
                }
                if (pauseFlag) {
                    core.screen.screenId = -20;
                } else {
                    menuIndex = 3;
                    changeScreen(screenId, (byte) 1);
                }
                break;
            case -7:
                menuIndex = 3;
                changeScreen(screenId, (byte) 1);
                break;
        }
    }

    /**
     * config[13] must be positive, since it is the modulus for both directions. Any of -5, -6 or
     * -7 leaves the screen; under pause it sets EntityTable.mode to 4 and screen id -20.
     */
    public void handleCharSelect(int n) {
        switch (n) {
            case -4:

                menuIndex = (byte) (++menuIndex % GameData.config[13]);
                break;

            case -3:
                menuIndex = (byte) ((menuIndex + ((GameData.config[13]) - 1)) % GameData.config[13]);
                break;

            case -7:
            case -6:
            case -5:
                if (pauseFlag) {
                    EntityTable.mode = 4;
                    core.screen.screenId = -20;
                } else {
                    menuIndex = 4;
                    changeScreen(screenId, (byte) 1);
                }
                break;
        }
    }

    /**
     * menuIndex is left at 5, so the menu cursor stays on the info item.
     */
    private void handleInfo(int n) {
        switch (n) {
            case -7:
            case -6:
            case -5:
                changeScreen(screenId, (byte) 1);
                break;
        }
    }

    /**
     * Works like handleSoundOptions, but it always returns to the menu with the cursor at 0 and
     * core.timer set to 200. Key -7 forces sound off.
     */
    private void handleSoundPrompt(int n) {
        switch (n) {
            case -3:
            case -4:
                menuIndex++;
                menuIndex %= 2;
                break;

            case -6:
            case -5:
                if (menuIndex == 0) {
                    if (!soundEnabled) {
                        soundEnabled = true;
                        playMusic(0, -1);
                    }
                } else {
                    soundEnabled = false;
                    stopAllMusic();
                }
                menuIndex = 0;
                changeScreen(screenId, (byte) 1);
                core.timer = 200;
                break;

            case -7:
                soundEnabled = false;
                stopAllMusic();
                menuIndex = 0;
                changeScreen(screenId, (byte) 1);
                core.timer = 200;
                break;
        }
    }

    /**
     * Any key, whatever its code, leaves the intro for the main menu.
     */
    private void handleIntro(int n) {
        changeScreen(screenId, (byte) 1);
    }

    /**
     * Id 0 gets a white background and id -1 a black one.
     */
    private void drawLogo(int x, int y) {
        fillRect(screenId == 0 ? 0xffffff : 0, 0, 0, 240, 320, 0);
        drawImageAt(logoImages[0], x, y, logoImages[0].getWidth(), logoImages[0].getHeight(), 0, 0);
    }

    private void drawSoundLabel(int x, int y) {
        renderer.drawText(texts[14][menuIndex], x, y, 2, 1, 0, 0xe9c200);
    }

    /**
     * menuImages[0] holds two 9x9 frames side by side; f = 0 takes the left one, and any other
     * value takes the one at source x 9.
     */
    private void drawSelector(int x, int y, int f) {
        if (f == 0) {
            drawImageAt(menuImages[0], x, y, 9, 9, 0, 0);
        } else {
            drawImageAt(menuImages[0], x, y, 9, 9, 9, 0);
        }
    }

    /**
     * Advances core.timer once per call, so the timer moves once per frame on every screen that
     * draws this background. Sprites repeat every 202 * 2 + 38 = 442 ticks. The upper row moves
     * left: at timer 100 the copies sit at 240 - 100 = 140 and 240 - 302 = -62. The lower row
     * moves right, and Java's % keeps the sign. At timer 100, (100 - 202) % 442 = -102 puts the
     * second copy at -102 - 202 + 40 = -264, off screen.
     */
    private void drawScrollingBackground() {

        core.timer++;
        drawImageAt(menuImages[2], 0, 0, 240, 320, 0, 0);
        drawImageAt(menuImages[3], 240 - (core.timer) % (202 * 2 + 38), 50, 240, 320, 0, 0);
        drawImageAt(menuImages[3], 240 - (core.timer + 202) % (202 * 2 + 38), 50, 240, 320, 0, 0);
        drawImageAt(menuImages[1], (240 - menuImages[1].getWidth()) / 2, (320 - menuImages[1].getHeight()) / 2 - 40, menuImages[1].getWidth(), menuImages[1].getHeight(), 0, 0);

        drawImageAt(menuImages[3], (core.timer) % (202 * 2 + 38) - 202, 140, 240, 320, 0, 0);
        drawImageAt(menuImages[3], (core.timer - 202) % (202 * 2 + 38) - 202 + 40, 140, 240, 320, 0, 0);
        drawImageAt(menuImages[3], (core.timer - 202 * 2) % (202 * 2 + 38) - 202 + 40, 140, 240, 320, 0, 0);
    }

    private void drawPressKey(int x, int y) {
        renderer.drawText(texts[12][7], x, y, 2, 1, 0, 0xe9c200);
    }

    /**
     * timer % 25 / 13 is 0 for remainders 0 to 12, so the prompt shows for 13 frames in every 25.
     */
    private void drawIntroScreen() {
        drawScrollingBackground();

        // blink
        if (core.timer % 25 / 13 == 0) {
            drawPressKey(240 / 2, 277);
        }
    }

    /**
     * menuImages[4] is a strip of 96x19 labels, and menuIndex picks the row. Index 3 reads from
     * source y 57 and draws at x (240 - 96) / 2 = 72.
     */
    private void drawMenuScreen() {
        drawScrollingBackground();

        drawPanelImage(menuImages[6], 1, 41, 274, 157);
        drawImageAt(menuImages[4], (240 - 96) / 2, 274, 96, 19, 0, 19 * menuIndex);
    }

    private void drawLoadScreen() {
        drawScrollingBackground();
        drawSlots(32, 36);

    }

    /**
     * cursorOffsets is indexed by (timer / 3) % 4, so each offset holds for 3 frames over a
     * 12-frame cycle. The left selector adds the offset and the right one subtracts it, so the two
     * move as mirror images.
     */
    private void drawSoundOptions() {
        drawScrollingBackground();
        drawPanel(0, 245, 240, 40);
        drawSoundLabel(240 / 2, 273 - 14);
        drawSelector(71 + cursorOffsets[(core.timer / 3) % 4], 274 - 14, 0);
        drawSelector(240 - 80 - cursorOffsets[(core.timer / 3) % 4], 274 - 14, 1);

    }

    /**
     * The icon comes from menuImages[5], with menuIndex picking a 20-pixel-wide column.
     */
    public void drawSoundPrompt() {
        fillRect(0, 0, 0, 240, 320, 0);

        drawImageAt(menuImages[5], 110, 135, 20, 21, 20 * menuIndex, 0);
        drawSoundLabel(240 / 2, 167);

        drawSelector(71 + cursorOffsets[(core.timer / 3) % 4], 169, 0);
        drawSelector(240 - 80 - cursorOffsets[(core.timer / 3) % 4], 169, 1);
    }

    public void drawCharScreen(int x, int y) {
        fillRect(0, 0, 0, 240, 320, 0);
        drawFrame(x, y);
        int h = 21;

        // Even entries of texts[16] are drawn here, while the odd ones (2 * i + 1) are the
        // ones given to setRowText when this screen opens.
        renderer.drawText(texts[16][(menuIndex * 2)], x + 88, y + h - 2, 2, 1, 0, 0x82c029);

        drawSelector(x + 88 - 49 + cursorOffsets[(core.timer / 3) % 4], y + h, 0);
        drawSelector(x + 88 + 40 - cursorOffsets[(core.timer / 3) % 4], y + h, 1);

        drawRowText(x + 10 + 6, y + 39, 144, 153, menuIndex, 0, -1, 0, 0x225956);
    }

    /**
     * With 4 lines the gap is (110 - 64) / 2 = 23, so the first line lands at y + 49 + 23 + 2 = y
     * + 74 and each next one 16 pixels lower.
     */
    private void drawInfoScreen(int x, int y) {
        fillRect(0, 0, 0, 240, 320, 0);
        drawFrame(x, y);

        // lines are centred vertically in a 110 pixel area, 16 pixels apart
        for (int i = 0; i < texts[15].length; i++) {
            renderer.drawText(texts[15][i], x + 88, y + 49 + (110 - texts[15].length * 16) / 2 + 2 + i * 16, 2, -1, 0, 0x225956);
        }

    }

    /**
     * Reads a big-endian file: a record count, one skipped short, then per record one skipped
     * short and the fields in the fixed order below. Read order must match the file layout. Any
     * exception ends the reading quietly, and the reset steps after the try block still run.
     */
    private void loadData() {
        // Every slot gets a fresh SpriteData first, so the later loops can touch all units even
        // when the file holds fewer records.
        for (int i = 0; i < units.length; i++) {
            units[i] = new SpriteData();
        }
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/bin/g.bin"));

        try {
            short len = dis.readShort();
            dis.readShort();


            for (int i = 0; i < len; i++) {
                dis.readShort();

                // The loop index goes through byte before widening, so i = 200 gives -56. Type,
                // name and index all get this value.
                short id = (short) (byte) i;
                units[i].type = id;
                units[i].name = id;
                units[i].index = id;

                units[i].xp = dis.readShort();
                units[i].corruption = dis.readShort();
                units[i].maxCorruption = dis.readShort();
                units[i].atk = dis.readShort();

                units[i].def = dis.readShort();
                units[i].level = dis.readByte();
                // gold and baseGold start equal, as do attack and attackBase on the next line.
                units[i].baseGold = units[i].gold = dis.readInt();

                units[i].attack = units[i].attackBase = dis.readShort();
                units[i].defense = dis.readShort();
                units[i].magic = dis.readShort();
                units[i].resist = dis.readShort();

                units[i].speed = dis.readShort();
                units[i].speedBase = dis.readShort();
                units[i].luck = dis.readShort();

                units[i].rank = dis.readByte();
                units[i].race = dis.readByte();
                units[i].classId = dis.readByte();
                units[i].weaponType = dis.readByte();

                units[i].itemA = dis.readShort();
                units[i].itemB = dis.readShort();
                units[i].itemC = dis.readShort();
                units[i].itemD = dis.readShort();

                units[i].equipA = dis.readShort();
                units[i].equipB = dis.readShort();
                units[i].equipC = dis.readShort();
                units[i].equipD = dis.readShort();

                // A negative equip value falls back to the matching item field: with equipA -1 and
                // itemA 5 the weapon is initialised with 5. The other three slots follow the same
                // rule.
                if (units[i].equipA < 0) {
                    units[i].equipA = units[i].itemA;
                }
                units[i].weapon = new Item();
                units[i].weapon.init(units[i].equipA);

                if (units[i].equipB < 0) {
                    units[i].equipB = units[i].itemB;
                }
                units[i].armor = new Item();
                units[i].armor.init(units[i].equipB);

                if (units[i].equipC < 0) {
                    units[i].equipC = units[i].itemC;
                }
                units[i].helmet = new Item();
                units[i].helmet.init(units[i].equipC);

                if (units[i].equipD < 0) {
                    units[i].equipD = units[i].itemD;
                }
                units[i].shield = new Item();
                units[i].shield.init(units[i].equipD);

                units[i].count = dis.readByte();
                // config[7] rows of 2 shorts each, so each unit reads 2 * config[7] shorts here.
                units[i].table = new short[(GameData.config[7])][2];
                for (int j = 0; j < units[i].table.length; j++) {
                    for (int k = 0; k < units[i].table[j].length; k++) {
                        units[i].table[j][k] = dis.readShort();
                    }
                }
            }

            dis.close();
        } catch (Exception e) {
        }


        // Initiative is 50 at level 0 or 1. Above that, unit index 0 gets 100 + 20 * level and the
        // others get 110 + 20 * level, so level 3 gives 160 or 170.
        for (int i = 0; i < units.length; i++) {
            units[i].setItems(units[i].weapon, units[i].armor, units[i].helmet, units[i].shield);
            units[i].action = 0;
            if (units[i].index == 0) {
                units[i].initiative = units[i].level > 1 ? 100 + units[i].level * 20 : 50;
            } else {
                units[i].initiative = units[i].level > 1 ? 110 + units[i].level * 20 : 50;
            }
        }

        // The first unit becomes party member 0 and the current unit, and is marked active.
        partyIndices[0] = currentUnitIndex = units[0].index;
        units[partyIndices[0]].active = true;

        // Both counts are incremented rather than assigned, so they add to whatever value they
        // already held.
        partySize++;
        reserved++;

        units[currentUnitIndex].dirty = true;

        // Every entry of both flag arrays is set to true, and every counter to -2.
        for (int i = 0; i < FlagTable.flagsA.length; i++) {
            FlagTable.flagsA[i] = true;
        }


        for (int i = 0; i < FlagTable.flagsB.length; i++) {
            FlagTable.flagsB[i] = true;
        }

        for (int i = 0; i < FlagTable.counters.length; i++) {
            for (int j = 0; j < FlagTable.counters[i].length; j++) {
                FlagTable.counters[i][j] = -2;
            }
        }

        // Empties the stage: slot counts go to zero, the pending and done vectors are cleared and
        // lastSlot becomes -1.
        for (int i = 0; i < core.stage.slots.length; i++) {
            core.stage.slots[i].count = 0;
        }
        core.stage.pending.removeAllElements();
        core.stage.done.removeAllElements();
        core.stage.lastSlot = -1;

        // Each entity is rebuilt first. Then each index in GameData.itemList is selected on the
        // stage and, if its slot level is 0 or more, the entity at that level is set up with kind,
        // index and sub - 1, so sub 1 becomes 0.
        for (int i = 0; i < EntityTable.entities.length; i++) {
            EntityTable.entities[i] = new Level();
        }
        for (int i = 0; i < GameData.itemList.size(); i++) {
            int index = ((Integer) GameData.itemList.elementAt(i)).intValue();
            core.stage.select(index);
            if (core.stage.slots[index].level >= 0) {
                EntityTable.entities[core.stage.slots[index].level].setup(core.stage.slots[index].kind, (short) index, (byte) (core.stage.slots[index].sub - 1));
            }
        }

    }
}
