import java.io.File;

import netP5.NetAddress;

import oscP5.OscMessage;
import oscP5.OscP5;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;
import processing.data.IntList;
import processing.data.Table;
import processing.data.TableRow;
import processing.sound.SoundFile;

public class LDQR_Monitoring_noCache extends PApplet {


    OscP5 oscP5;
    NetAddress myRemoteLocation;



    // Stockage des valeurs OSC possibles,
    // ainsi que celles utilisées / calculées pour chaque page

    // Tableau rempli dans oscEvent() avec les 6 valeurs des capteurs à effet Hall
    // et qui permet de détecter la page ouverte
    int hallPage1;
    int hallPage2;
    int hallPage3;
    int hallPage4;
    int hallPage5;
    int hallPage6;
    /**
     * Ordered page 1 to 6. It starts at all zeros, so no page is selected until a message reports
     * a Hall value of 1.
     */
    int hallArray[] = new int[6];

    // Tableaux utilisants les données reçues en OSC pour chaque fiducial de chaque page
    int[] page1OSC = new int[16];
    int[] page2OSC = new int[4];
    int[] page2OSC_computed = new int[2];
    int[] page3OSC = new int[4];
    int[] page3OSC_computed = new int[2];
    int[] page4OSC = new int[3];
    int[] page5OSC = new int[3];
    int[] page6OSC = new int[13];
    int[] page6OSC_computed = new int[42];
    int[] Page6_rows = new int[7];
    int[] Page6_cols = new int[6];

    // Police d'écriture utilisée pour les textes rendus à l'écran
    PFont f;

    // Constantes des courbes des volumes
    final int LINEAR = 0;
    final int QUADRATIC = 1;
    final int CUBIC = 2;
    final int QUARTIC = 3;
    final int QUINTIC = 4;
    final int SINUSOIDAL = 5;
    final int EXPONENTIAL = 6;
    final int CIRCULAR = 7;
    final int SQRT = 8;

    final int EASE_IN = 0;
    final int EASE_OUT = 1;
    final int EASE_IN_OUT = 2;

    // Déclaration à 0 de la page ouverte
    int state = 0;

    // Classes des pages
    Page1 page1;
    Page2 page2;
    Page3 page3;
    Page4 page4;
    Page5 page5;
    Page6 page6;

    int lastPageChange;
    int recordStart;


    // Set du mode administrateur 
    boolean hideOSC = false;    // Masquer l'affichage des valeurs OSC
    boolean listenHallEffect = true;    // Mode de de détection des pages ouvertes Kapi : valeur à true pour fonctionner normalement
    boolean record = false;      // Enregistrement des touchers en cours
    boolean lastRecordState = false;    // Mémorisation de l'état de l'enregistrement


    // Fichier
    Table table;
    // Fichier proposé par défaut dans la fenêtre de choix de l'emplacement de sauvegarde
    File fileMy = new File("record.csv");

    public void setup() {

        /* start oscP5, listening for incoming messages at port 12000 */
        oscP5 = new OscP5(this, 12000);

        // valeur de base du capteur à effet Hall
        hallPage1 = 3;
        hallPage2 = 3;
        hallPage3 = 3;
        hallPage4 = 3;
        hallPage5 = 3;
        hallPage6 = 3;

        f = createFont("SourceCodePro-Regular.ttf", 12);
        textFont(f);

        background(255, 248, 196);

        //Initialisation des pages
        page1 = new Page1(this);
        page2 = new Page2(this);
        page3 = new Page3(this);
        page4 = new Page4(this);
        page5 = new Page5(this);
        page6 = new Page6(this);

        // Fichier
        // Le fichier .csv inséré dans un tableau  s'initialise en ajoutant dans une première
        // colonne le timer de chaque touché des fiducials, puis dans une seconde colonne
        // le numéro de la page, et pour finir dans une troisième colonne le numéro des fiducials
        table = new Table();
        // These column names must match the setString and setInt calls in Square.checkMouseOver.
        table.addColumn("time");
        table.addColumn("page");
        table.addColumn("sensor");
    }




    // FONCTIONS UTILISÉES PARTOUT

    // Affichage en haut à gauche de l'écran des chaque capteurs à effet Hall détectant l'ouverture des livres
    // et affichage des valeurs de tout les fiducials de chaque page pour activer les différentes permutation de sons
    // Utile dans le cas ou la méthode pour détecter la page ouverte du livre ne s'est pas lancée avant le démarrage
    // de l'application, et/ou pour le test.
    public void drawOSC() {
        textAlign(LEFT);

        // affichage des 6 capteurs à effet Hall
        stroke(255);
        fill(fillHall(hallPage1));
        rect(20, 20, 10, 10);
        fill(fillHall(hallPage2));
        rect(40, 20, 10, 10);
        fill(fillHall(hallPage3));
        rect(60, 20, 10, 10);
        fill(fillHall(hallPage4));
        rect(80, 20, 10, 10);
        fill(fillHall(hallPage5));
        rect(100, 20, 10, 10);
        fill(fillHall(hallPage6));
        rect(120, 20, 10, 10);
        fill(255);
        text("Capteurs effet hall", 140, 30);


        // Récupération et affichage des valeurs de chaque fiducials de toutes les pages
        String sensorsPage1 = "";
        for (int i=0; i<page1OSC.length; i++) {
            sensorsPage1 += page1OSC[i];
            sensorsPage1 += " ";
        }
        text("Page 1: " + sensorsPage1, 20, 60);

        String sensorsPage2 = "";
        for (int i=0; i<page2OSC.length; i++) {
            sensorsPage2 += page2OSC[i];
            sensorsPage2 += " ";
        }
        text("Page 2: " + sensorsPage2, 20, 90);

        String sensorsPage3 = "";
        for (int i=0; i<page3OSC.length; i++) {
            sensorsPage3 += page3OSC[i];
            sensorsPage3 += " ";
        }
        text("Page 3: " + sensorsPage3, 20, 120);

        String sensorsPage4 = "";
        for (int i=0; i<page4OSC.length; i++) {
            sensorsPage4 += page4OSC[i];
            sensorsPage4 += " ";
        }
        text("Page 4: " + sensorsPage4, 20, 150);

        String sensorsPage5 = "";
        for (int i=0; i<page5OSC.length; i++) {
            sensorsPage5 += page5OSC[i];
            sensorsPage5 += " ";
        }
        text("Page 5: " + sensorsPage5, 20, 180);

        String sensorsPage6 = "";
        for (int i=0; i<page6OSC.length; i++) {
            sensorsPage6 += page6OSC[i];
            sensorsPage6 += " ";
        }
        text("Page 6: " + sensorsPage6, 20, 210);

        text("---------------------------", 20, 240);

        text("[H] pour afficher / masquer", 20, 270);
    }


    // Affichage des textes d'information et d'explication affichée par défaut au lancement de l'application
    public void drawText() {
        fill(0);
        noStroke();

        rect(10, 320, width-20, 310);
        textAlign(LEFT);
        fill(255);
        text("-------------------------------------------------------", 20, 330);
        text("Les Doigts qui rêvent - Kapi Capitaine - v0.1 - 03/2021", 20, 360);
        text("-------------------------------------------------------", 20, 390);
        text("Pour lier le livre à l'application, connecter l'ordinateur", 20, 410);
        text("au réseau KAPI_WIFI avec le mot de passe KAPI_WIFI.", 20, 440);
        text("Branchez les enceintes à l'ordinateur et activez le son.", 20, 470);
        text("Les événements du livre peuvent être déclenchés en parallèle avec la souris en survolant ", 20, 500);
        text("les zones interactives à l'écran.", 20, 530);
        text(" ", 20, 560);
        text("[C] Activer/désactiver la naivigation dans les pages (avec les touches de [1] à [6]", 20, 590);
        text("[R] Enregistrer les événements dans un tableau en CSV.", 20, 620);
    }


    // FONCTION DRAW ET FONCTIONS D'AFFICHAGE
    public void draw() {

        background (50);


        // Listen des capteurs à effet Hall (uniquement en mode normal)
        if (listenHallEffect) {
            int numHallEffects = 0;
            for (int i = 0; i <6; i++) {
                numHallEffects += hallArray[i];
            }
            // La page n'est changée que si un seul capteur est actif
            if (numHallEffects == 1) {
                for (int i = 0; i < 6; i++) {
                    if (hallArray[i] == 1) {
                        // Index 0 gives state 10 and index 5 gives state 60, the values the switch
                        // below handles.
                        state = (1+i)*10;
                    }
                }
            }
        }


        // Appel les draw() pour chaque pages suivant le statut de la variable state
        // Mode de simulation, l'utilisation du clavier permet de faire passer directement des pages a une autre "a la souris".
        switch (state) {
        case 0:
            drawText();
            break;


            // Active les draw selon les state et pour chaque page, la valeur en paramètre définit si la page est en avant plan ou en arriere plan.
        case 10: // PAGE 1 ACTIVE
            // false marks the active page. All six pages are drawn on every frame, including
            // inactive ones, because the inactive branch of each page's draw is what runs its
            // fade-outs.
            page1.draw(false);
            page2.draw(true);
            page3.draw(true);
            page4.draw(true);
            page5.draw(true);
            page6.draw(true);
            break;

        case 20: // PAGE 2 ACTIVE
            page1.draw(true);
            page2.draw(false);
            page3.draw(true);
            page4.draw(true);
            page5.draw(true);
            page6.draw(true);
            break;

        case 30: // PAGE 3 ACTIVE
            page1.draw(true);
            page2.draw(true);
            page3.draw(false);
            page4.draw(true);
            page5.draw(true);
            page6.draw(true);
            break;

        case 40: // PAGE 4 ACTIVE
            page1.draw(true);
            page2.draw(true);
            page3.draw(true);
            page4.draw(false);
            page5.draw(true);
            page6.draw(true);
            break;

        case 50: // PAGE 5 ACTIVE
            page1.draw(true);
            page2.draw(true);
            page3.draw(true);
            page4.draw(true);
            page5.draw(false);
            page6.draw(true);
            break;

        case 60: // PAGE 6 ACTIVE
            page1.draw(true);
            page2.draw(true);
            page3.draw(true);
            page4.draw(true);
            page5.draw(true);
            page6.draw(false);
            break;
        }


        // Affichage en haut à gauche de l'écran des capteurs à effet Hall détectant l'ouverture des livres
        // et affichage des valeurs de tout les fiducials de chaque page pour activer les différentes permutation de sons
        // Utile dans le cas ou la méthode pour détecter la page ouverte du livre ne s'est pas lancée avant le démarrage
        // de l'application, et/ou pour le test.
        if (!hideOSC) drawOSC();


        // Affichage de l'information pour changer de mode d'utilisation
        fill(255);
        textAlign(LEFT);
        if (listenHallEffect) {
            text("[ Détection de la page ouverte du livre ] [C]   Navigation manuelle, touches [1] à [6]  ", 20, height-20);
        } else {
            text("  Détection de la page ouverte du livre   [C] [ Navigation manuelle, touches [1] à [6] ]", 20, height-20);
        }


        // Affichage pour Export en CSV
        if (!record) {
            fill(0); 
            rect (20, height-65, 20, 20);
            fill(255);
            text("[R] - Pour commencer l'enregistrement", 50, height-50);
        } else {
            fill(255, 0, 0);
            rect (20, height-65, 20, 20);
            fill(255);
            text("[R] - Pour stopper l'enregistrement", 50, height-50);
        }
    }

    // FONCTIONS UTILISANT LE clavier
    // Utilisé pour naviguer au clavier dans les pages
    // et/ou pour simuler manuellement un comportement de page ouverte.
    public void keyPressed() {
        // This is set on every key press, not only on page keys.
        lastPageChange = millis();
        // Navigation manuelle uniquement si la détection par effet Hall est désactivée
        if (!listenHallEffect) {
            // The char '0' has code 48, so the keys '1' to '6' map to 1 to 6, and every other key
            // falls to default. Page keys only act while Hall detection is off.
            switch (parseInt(key)  -48) {
            case 1:
                state = 10;
                break;
            case 2:
                state = 20;
                break;
            case 3:
                state = 30;
                break;
            case 4:
                state = 40;
                break;
            case 5:
                state = 50;
                break;
            case 6:
                state = 60;
                break;
            default:
                break;
            }
        }
        // Afficher / cacher touche [H] des capteurs à effet Hall
        if (key == 'h' || key == 'H') {
            hideOSC = !hideOSC;
        }
        // Changer de mode d'utilisation touche [C]
        if (key == 'c' || key == 'C') {
            // Switching modes leaves state as it is, so the current page stays shown until the
            // next detection or key press.
            listenHallEffect = !listenHallEffect;
        }
        // Enregistrement des contacts des fiducials touche [R]
        // BUTTON FOR RECORD 
        if (key == 'r' || key == 'R') {

            // Starting a recording stores recordStart, which the time column of each row is
            // measured from.
            if (!record) {
                record = true;
                // register record start
                recordStart = millis();
                lastRecordState = true;
            } else if (record) {
                record = false;
                lastRecordState = true;
            }
            // This is only true right after R has stopped a recording. The save dialog calls
            // fileSelected back by its name, so renaming that method stops files from being
            // written.
            if (lastRecordState && !record) {
                // ASK FOR FILE.
                selectOutput("Select a file to write to:", "fileSelected", fileMy);
            }
        }
    }


    /**
     * Called by selectOutput with the chosen file, or with null when the dialog is cancelled, in
     * which case nothing is written. Rows are never removed from the table here, so each save
     * writes every row added since setup.
     */
    public void fileSelected(File selection) {
        if (selection != null) {
            saveTable(table, selection.getAbsolutePath());
        }
    }

    // COULEUR D'AFFICHAGE D'UN CAPTEUR À EFFET HALL
    // 0 -> blanc, 1 -> gris, autre valeur -> noir
    public int fillHall (int hallState) {

        int theColor = 0;
        switch (hallState) {

        case 0:
            theColor = 255;
            break;
        case 1:
            theColor = 125;
            break;
        default:
            theColor = 0;
            break;
        }

        return theColor;
    }

    // OSC EVENTS
    // Récupère les messages OSC /page1 à /page6 et les stocke dans les tableaux de chaque page.
    // La valeur d'index 0 du message est l'état du capteur à effet Hall de la page,
    // les valeurs suivantes (à partir de l'index 1) sont celles des capteurs de la page.
    public void oscEvent(OscMessage theOscMessage) {
        // Page 1
        if (theOscMessage.checkAddrPattern("/page1")) {
            hallPage1 = theOscMessage.get(0).intValue();
            hallArray[0] =   hallPage1;
            // Argument 0 is the Hall value, so sensor i is read from argument i+1. A /page1
            // message is read as carrying 17 arguments: one Hall value and 16 sensors.
            for (int i =0; i< page1OSC.length; i++) {
                page1OSC[i] = theOscMessage.get(i+1).intValue();
            }
            // must return here or we modify further arrays 
            // and we anyhow did get the message with that pattern
            return;
        }
        // Page 2
        if (theOscMessage.checkAddrPattern("/page2")) {
            for (int i =0; i< page2OSC.length; i++) {
                page2OSC[i] = theOscMessage.get(i+1).intValue();
            }
            // Each page 2 window is fed by a pair of sensors. With the minimum, a window counts as
            // open (Square threshold 0) only when both sensors of its pair read above 0. Window 0
            // uses sensors 0 and 1, window 1 uses sensors 2 and 3.
            page2OSC_computed[0] = min(page2OSC[0], page2OSC[1] );
            page2OSC_computed[1] = min(page2OSC[2], page2OSC[3] );
            hallPage2 = theOscMessage.get(0).intValue();
            hallArray[1] = hallPage2;
            return;
        }
        // Page 3
        if (theOscMessage.checkAddrPattern("/page3")) {
            hallPage3 = theOscMessage.get(0).intValue();
            hallArray[2] =   hallPage3;
            for (int i =0; i< page3OSC.length; i++) {
                page3OSC[i] = theOscMessage.get(i+1).intValue();
            }
            // Page 3 buttons use the maximum, so either sensor of a pair is enough to press.
            // Button 0 reads sensors 1 and 2, button 1 reads sensors 0 and 3.
            page3OSC_computed[0] = max(page3OSC[1], page3OSC[2] );
            page3OSC_computed[1] = max(page3OSC[0], page3OSC[3] );
            return;
        }
        // Page 4
        if (theOscMessage.checkAddrPattern("/page4")) {
            hallPage4 = theOscMessage.get(0).intValue();
            hallArray[3] =   hallPage4;
            for (int i =0; i< page4OSC.length; i++) {
                page4OSC[i] = theOscMessage.get(i+1).intValue();
            }
            return;
        }
        // Page 5
        if (theOscMessage.checkAddrPattern("/page5")) {
            hallPage5 = theOscMessage.get(0).intValue();
            hallArray[4] =   hallPage5;
            for (int i =0; i< page5OSC.length; i++) {
                page5OSC[i] = theOscMessage.get(i+1).intValue();
            }
            return;
        }
        // Page 6
        if (theOscMessage.checkAddrPattern("/page6")) {
            hallPage6 = theOscMessage.get(0).intValue();
            hallArray[5] =   hallPage6;
            for (int i =0; i< page6OSC.length; i++) {
                page6OSC[i] = theOscMessage.get(i+1).intValue();
                // The 13 page 6 values split into 7 row sensors (arguments 1 to 7) followed by 6
                // column sensors (arguments 8 to 13). The split point 7 must match the sizes of
                // Page6_rows and Page6_cols and the rows/cols of Page6.
                if (i<7) Page6_rows[i] = page6OSC[i];
                else Page6_cols[i-7] = page6OSC[i];
            }
            for (int i=0; i<Page6_cols.length; i++) {
                for (int j=0; j<Page6_rows.length; j++) {
                    // Cell (column i, row j) is stored at index i + j*6, the same formula Page6
                    // uses to build its squares. Example: column 2, row 3 gives 2 + 18 = 20, shown
                    // on screen as id 21. Taking the minimum means a cell's value rises above its
                    // Square threshold of 1 only when both its row sensor and its column sensor
                    // are above 1.
                    page6OSC_computed[ i + j*Page6_cols.length] = min(Page6_cols[i], Page6_rows[j]);
                }
            }
            return;
        }
    }


    //// -------------------------------------------------- CLASS MAP PRINCIPAL -------------------------------------------------- ////
    public float map2 (float value, float start1, float stop1, float start2, float stop2, int type, int when) {
        // b is the output start, c the output span, t the input offset and d the input span. When
        // stop1 equals start1, d is 0 and every curve divides by zero.
        float b = start2;
        float c = stop2 - start2;
        float t = value - start1;
        float d = stop1 - start1;
        float p = 0.5f;

        // An unknown type, or an unknown when inside a known type, breaks out of this switch and
        // reaches return 0.
        switch (type) {

            // Linear Transition
        case LINEAR: 
            return c * t / d + b;


            // QUADRATIC [t^2]
        case QUADRATIC: 
            switch (when) {
            case EASE_IN:
                t/=d;
                return c*t*t + b;
            case EASE_OUT:
                t/=d;
                return -c * t*(t-2) + b;
            // Every page calls map2(v, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT).
            // Examples: v = 25 gives 0.125, v = 50 gives 0.5, and v = 75 gives 0.875.
            case EASE_IN_OUT:
                // This rescales t to the range 0..2. The first half follows the ease-in curve and
                // the second half mirrors it, so both halves meet at c/2 when t = 1.
                t/= d/2;
                if (t < 1) return c/2*t*t + b;
                t--;
                return -c/2 * (t*(t-2) - 1) + b;
            }
            break;

            // CUBIC [t^3]
        case CUBIC: 
            switch (when) {
            case EASE_IN:
                t/=d;
                return c*t*t*t + b;
            case EASE_OUT:
                t/=d;
                t--;
                return c*(t*t*t + 1) + b;
            case EASE_IN_OUT:
                t/= d/2;    
                if (t < 1) return c/2*t*t*t + b;
                t -= 2;
                return c/2*(t*t*t + 2) + b;
            }
            break;

            // QUARTIC [t^4]
        case QUARTIC: 
            switch (when) {
            case EASE_IN:
                t/=d;  
                return c*t*t*t*t + b;
            case EASE_OUT:
                t/=d;      
                t--;     
                return -c * (t*t*t*t - 1) + b;
            case EASE_IN_OUT:
                t/= d/2;    
                if (t < 1) return c/2*t*t*t*t + b; 
                t -= 2;
                return -c/2 * (t*t*t*t - 2) + b;
            }
            break;

            // QUINTIC [t^5]
        case QUINTIC: 
            switch (when) {
            case EASE_IN:
                t/=d;  
                return c*t*t*t*t*t + b;
            case EASE_OUT:
                t/=d;      
                t--;     
                return c*(t*t*t*t*t + 1) + b;
            case EASE_IN_OUT:
                t/= d/2;    
                if (t < 1) return c/2*t*t*t*t*t + b; 
                t -= 2;
                return c/2*(t*t*t*t*t + 2) + b;
            }
            break;

            // SINUSOIDAL
        case SINUSOIDAL: 
            switch (when) {
            case EASE_IN:
                return -c * cos(t/d * HALF_PI) + c + b;
            case EASE_OUT:
                return c * sin(t/d * HALF_PI) + b;
            case EASE_IN_OUT:
                return -c/2 * (cos(PI*t/d) - 1) + b;
            }
            break;

            // EXPONENTIAL
        case EXPONENTIAL:
            switch (when) {
            case EASE_IN:
                // At value == start1 this gives b + c/1024 rather than exactly b, because 2^(-10)
                // is not zero.
                return c * pow(2, 10 * (t/d - 1)) + b;
            case EASE_OUT:
                // At value == stop1 this gives b + c*(1 - 1/1024), slightly short of stop2.
                return c * (-pow(2, -10 * t/d) + 1 ) + b;
            case EASE_IN_OUT:
                t/= d/2;    
                if (t < 1) return c/2 * pow(2, 10 * (t - 1)) + b;
                t--;
                return c/2 * (-pow(2, -10 * t) + 2 ) + b;
            }
            break;

            // CIRCULAR   [(t^1/2)]    
        case CIRCULAR:
            switch(when) {
            case EASE_IN:
                t/=d;  
                // t/d must stay within 0..1. Outside that range sqrt receives a negative number
                // and returns NaN.
                return -c * (sqrt(1 - t*t) - 1) + b;
            case EASE_OUT:
                t/=d;     
                t--;     
                return c * sqrt(1 - t*t) + b;
            case EASE_IN_OUT:
                t/= d/2;    
                if (t < 1) return -c/2 * (sqrt(1 - t*t) - 1) + b; 
                t -= 2;
                return c/2 * (sqrt(1 - t*t) + 1) + b;
            }
            break;

            // SQRT      [t^1/p]
        case SQRT: 
            switch(when) {
            case EASE_IN:
                t/=d;    
                return c * pow(t, p) + b;
            case EASE_OUT:
                t/=d;       
                return c * (1-pow(1-t, p)) + b;
            case EASE_IN_OUT:
                t/= d/2;    
                if (t < 1) return c/2 * pow(t, p) + b;    
                // The second half mirrors the first around t = 1, where both halves give c/2 + b.
                return c/2 * (2 - pow(2-t,p)) + b;
            }
        }
        // Reached for an unknown type, an unknown when, or SQRT with a when other than 0, 1 or 2,
        // since that case has no break.
        return 0;
    }



    //// -------------------------------------------------- CLASS MAP PRINCIPAL -------------------------------------------------- ////
    public float map3(float value, float start1, float stop1, float start2, float stop2, float v, int when) {
        float b = start2;
        float c = stop2 - start2;
        float t = value - start1;
        float d = stop1 - start1;
        float p = v;
        float out = 0;

        if (when == 0) {
            t/=d;  
            out = c * pow(t, p) + b;
        } else if (when == 1) {
            t/=d;     
            out = c * (1-pow(1-t, p)) + b;
        } else if (when == 2) {
            t/= d/2;    
            // The first half returns here directly; only the second half is stored in out.
            if (t < 1) return c/2 * pow(t, p) + b;    
            out = c/2 * (2 - pow(2-t, p)) + b;
        }
        return out;
    }


    //// -------------------------------------------------- P1 -------------------------------------------------- ////

    class Page1 {

        // 16 zones : 15 disposées en cercle + 1 point au centre (soleil)
        // utilisation d'une classe spéciale : Square() que j'ai réutilisé dans toutes les pages
        // Pour afficher les zones sensible du livres pour pouvoir utiliser la souris en parralèle du toucher
        // j'ai rajouté la fonctionnalité "écriture du temps de chaque touchés dans un tableau en .csv" dans la class square 
        Square[] squares = new Square [16];

        // 2 boucles, sons du soleil et sons d'oiseaux
        SoundFile loop1;
        SoundFile loop2;
        SoundFile sun[];
        SoundFile birds[];
        int numsounds_sun = 3;
        int numsounds_birds = 10;

        IntList birds_Order;

        // Variables pour déclenchements sons dans l'ordre puis aléatoire
        int indexSun = 0;
        int indexBirds = 0;

        float volLoop1 = 0;
        float volLoop2 = 0;
        float objLoop1 = 0;
        float objLoop2 = 0;
        float mappedVol1 = 0;

        float nextTimer = 0;
        float lastUpdate = 0;

        int scoreTouched;
        int lastScoreTouched;
        int lastMove = 0;
        int delta = 1000; // ecart de temps entre deux mouvements, si depasassé passe a false
        int fadein_timer = 1000; // durée du fondu d'entrée
        int fadeout_timer = 1000; // durée du fondu de sortie

        boolean fadeIn = false; // true : le volume de la boucle tend vers 100, sinon vers 0
        boolean moving = false; // gerer si les sons doivent etre en fade in si il y a interraction ou si out, no interraction
        boolean sunPressed = false;

        int numSoundsPlaying = 0;

        boolean quit = false; // true quand la page n'est pas la page active

        Page1(PApplet p) {

            // With width 800, integer division gives r = 266, and theta is 24 degrees for 15
            // squares. x and y are square centres, so half of widthDots (60) is subtracted to get
            // the corner.
            float r = width / 3; // radius
            int numDots = 15;
            float theta = TWO_PI / numDots;

            int widthDots = 120;

            for (int i = 0; i < numDots; i++) {
                float myTheta = i * theta;
                // calculer le x et y du point sur le cercle virtuel
                float x = r * cos(myTheta) + width / 2;
                float y = r * sin(myTheta) + height / 2;
                // creer objet a cette position
                squares[i] = new Square(x - widthDots / 2, y  - widthDots / 2, widthDots, i+1, page1OSC, i, 1, 1);
            }
            // The centre square has id 16 and reads sensor 15. It is kept out of scoreTouched and
            // only triggers playSunSound.
            squares[15] = new Square(width / 2 - 40, height / 2 - 40, 80, 16, page1OSC, 15, 1, 1); // rajouter un point au mileiu pour dclancher les soleil


            // 2 boucles
            loop1 = new SoundFile (p, "P1/Planche01_Boucle Riviere.wav"); 
            loop2 = new SoundFile (p, "P1/PLANCHE01_Boucle Gigales.wav");

            // Sons clics pour le point de soleil
            sun = new SoundFile[numsounds_sun];
            sun[0] = new SoundFile (p, "P1/SOLEIL/SOLEIL1(4824).wav", false); 
            sun[1] = new SoundFile (p, "P1/SOLEIL/SOLEIL2(4824).wav", false); 
            sun[2] = new SoundFile (p, "P1/SOLEIL/SOLEIL3(4824).wav", false);

            // Sons d'oiseaux pour le point de soleil
            birds = new SoundFile[numsounds_birds];
            birds[0] = new SoundFile (p, "P1/SOLEIL/PLANCHE01_Merle01.wav", false);
            birds[1] = new SoundFile (p, "P1/SOLEIL/PLANCHE01_Merle02.wav", false);
            birds[2] = new SoundFile (p, "P1/SOLEIL/PLANCHE01_Merle03.wav", false);
            birds[3] = new SoundFile (p, "P1/SOLEIL/PLANCHE01_Merle04.wav", false);
            birds[4] = new SoundFile (p, "P1/SOLEIL/PLANCHE01_Mouette01.wav", false);
            birds[5] = new SoundFile (p, "P1/SOLEIL/PLANCHE01_Mouette02.wav", false);
            birds[6] = new SoundFile (p, "P1/SOLEIL/PLANCHE01_Mouette03.wav", false);
            birds[7] = new SoundFile (p, "P1/SOLEIL/PLANCHE01_Rossignol02.wav", false);
            birds[8] = new SoundFile (p, "P1/SOLEIL/PLANCHE01_Rossignol03.wav", false);
            birds[9] = new SoundFile (p, "P1/SOLEIL/PLANCHE01_Rossignol04.wav", false);

            birds_Order = new IntList();
            for (int i = 0; i < numsounds_birds; i++) {
                birds_Order.append(i);
            }
            birds_Order.shuffle();
            startSoundFiles();
        }

        //-----DRAW-----//
        public void draw(boolean _quit) {
            quit = _quit;
            if (!quit) {

                // reset score and save what is touched
                scoreTouched = 0;

                // squares.length-1 leaves out the centre square. scoreTouched is the sum of the
                // touched ids, so it changes when the finger moves to another square: square 3
                // alone gives 3, adding square 4 gives 7. Different sets can share a sum (1+4 and
                // 2+3), and a move between them is not seen as a change.
                for (int i=0; i<squares.length-1; i++) {
                    squares[i].draw();
                    int touched = squares[i].checkMouseOver();
                    if (touched != 0) { // check si souris est dessus
                        scoreTouched += touched;
                    }
                }

                // point central (soleil)
                squares[15].draw();

                // if playing birds or sun
                numSoundsPlaying = 0;
                for (int i = 0; i < numsounds_sun; i++) {
                    if (sun[i].isPlaying()) numSoundsPlaying++;
                }
                for (int j = 0; j < numsounds_birds; j++) {
                    if (birds[j].isPlaying()) numSoundsPlaying++;
                }

                // is finger on the central point?
                int sunTouched = squares[15].checkMouseOver();
                if (sunTouched ==16 && !sunPressed) {
                    sunPressed = true;
                    playSunSound();
                } else if (sunTouched ==0 && sunPressed) {
                    sunPressed = false;
                }

                // TRANSITION CALCULS
                //-------------------//
                // if there is touch
                // if score changes (finger has moved)
                if (lastScoreTouched!= scoreTouched && scoreTouched > 0) {
                    fadeIn = true;
                    lastMove = millis();
                    moving = true;
                    // nouveau timer seulement si le précédent est écoulé
                    if (millis() > nextTimer) {
                        lastUpdate = millis();
                        nextTimer = millis() + fadein_timer;
                    }
                }

                // was it a while finger has moved?
                if ((millis()-lastMove>delta) && moving) {
                    fadeIn = false;
                    moving = false;
                    // nouveau timer seulement si le précédent est écoulé
                    if (millis() > nextTimer) {
                        nextTimer = millis() + fadeout_timer;
                        lastUpdate = millis();
                    }
                }

                // Must come after both checks above, which compare against the previous frame's
                // score.
                lastScoreTouched = scoreTouched;

                // POSITIONNER LE VOLUME LOOP A FADEIN (100) OU FADEOUT (0)
                if (fadeIn) objLoop1 = 100;
                else objLoop1 =0; 

                // Timer is set then update volume loop
                if (nextTimer>millis()) {
                    updateVolLoop ();
                }

                // MAPPED VOLUME TO BE USED
                mappedVol1 = map2(volLoop1, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                loop1.amp(mappedVol1);
                // Both loops share the same volume curve.
                loop2.amp(mappedVol1);
            }
            // page inactive : fondu de sortie des boucles
            else {

                // On an inactive page the target is 0, and a new 1000 ms ramp starts each time the
                // previous one has elapsed, so the loops keep moving toward silence.
                if (millis() > nextTimer) {
                    nextTimer = millis() + fadeout_timer;
                    lastUpdate = millis();
                }
                objLoop1 =0; 

                // Timer is set then update volume loop
                if (nextTimer>millis()) {
                    updateVolLoop ();
                }

                // MAPPED VOLUME TO BE USED
                mappedVol1 = map2(volLoop1, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                loop1.amp(mappedVol1);
                loop2.amp(mappedVol1);
            }
        }

        // UPDATE VOLUM LOOOP
        public void updateVolLoop () {
            float volLoop = volLoop1;
            float objLoop = objLoop1;

            float diff = abs(volLoop - objLoop);
            float timeToReachObj = nextTimer - millis();                      // Get how much time  will take before reaching the target
            float incrementByMs = diff / timeToReachObj;        // Get how  much to go per ms
            float deltaUpdate = millis() - lastUpdate;             // how much ms from last update?
            float update = incrementByMs * deltaUpdate;         // how much changement should be created in this delta?

            // A gap of 0.1 or less counts as reached. The result is clamped to 0..100.
            if (diff > 0.1f) {
                if (objLoop > volLoop) {
                    volLoop += update;
                    if (volLoop > 100) {// if excedded
                        volLoop = 100;
                    }
                } else if (objLoop < volLoop) {
                    volLoop -= update;
                    if (volLoop < 0) {// if excedded
                        volLoop = 0;
                    }
                }
            }
            // Set even when no step is taken, so the next delta only counts from this frame.
            lastUpdate = millis();
            volLoop1 = volLoop;
        }


        // START SOUNDS
        public void startSoundFiles() {
            // Start Loops with same volume and speeds
            loop1.amp(0);
            loop2.amp(0);
            loop1.loop();
            loop2.loop();
        }


        // PLAY SUN SOUND (0)
        // Depending of indexSun, only if fewer than 2 sounds are already playing
        public void playSunSound() {
            // A touch is ignored while two or more sun or bird clips are playing. The count is
            // refreshed in draw just before this call, and sunPressed is still set, so the finger
            // must lift before trying again.
            if (numSoundsPlaying<2) {
                // Presses 2, 4 and 7 play sun clips 0, 1 and 2. Presses 1, 3, 5, 6 and every press
                // from 8 onward play birds. indexSun keeps growing, so after the 7th press only
                // birds play.
                switch (indexSun) {
                case 1: sun[0].play (1, 1);
                    indexSun++;
                    break;
                case 3: sun[1].play (1, 1);
                    indexSun++;
                    break;
                case 6: sun[2].play (1, 1);
                    indexSun++;
                    break;
                default:
                    // Birds play in shuffled order, and the order is reshuffled once all 10 have
                    // played.
                    birds[birds_Order.get(indexBirds)].play (1, 1); 
                    indexBirds++;
                    if (indexBirds==numsounds_birds) {
                        birds_Order.shuffle();
                        indexBirds = 0;
                    }
                    indexSun++;
                    break;
                }
            }
        }
    } // END PAGE 1 CLASS

    // -------------------------------------------------- P2 -------------------------------------------------- //
    class Page2 {

        // 2 carrés (un par fenêtre)
        Square[] squares = new Square [2];

        // 4 boucles (2 océans, les enfants et les oiseaux) jouées quand les fenetres sont ouvertes
        SoundFile Ocean1, Ocean2, Kids, Birds;

        PVector volLoopOcean1 = new PVector(0, 0);
        PVector volLoopOcean2 = new PVector(0, 0);
        PVector volLoopKids = new PVector(0, 0);
        PVector volLoopBirds = new PVector(0, 0);

        PVector timerOcean1 = new PVector(0, 0);
        PVector timerOcean2 = new PVector(0, 0);
        PVector timerKids = new PVector(0, 0);
        PVector timerBirds = new PVector(0, 0);


        boolean updatingOcean = false;
        boolean updatingOcean2 = false;
        boolean updatingKids = false;
        boolean updatingBirds = false;

        boolean windowOpened = false;
        boolean lastWindowState = false;

        boolean fadeIn, fadeOut;

        boolean firstdog = true;

        SoundFile Chien[], Train[];

        IntList dog_Order, train_Order;

        // Variables pour déclenchements sons dans l'ordre puis aléatoire
        int indexChien = 0;
        int indexTrain = 0;

        int nextChienTimer, nextTrainTimer;

        boolean quit; // true quand la page n'est pas la page active

        Page2(PApplet p) {

            int windowWidth = 70;
            // Window ids 1 and 2 read page2OSC_computed 0 and 1 with a threshold of 0.
            squares[0] = new Square (width/2-80, height/2-100, windowWidth, 1, page2OSC_computed, 0, 0, 2); 
            squares[1] = new Square (width/2+10, height/2-100, windowWidth, 2, page2OSC_computed, 1, 0, 2); 

            // Boucles océan, oiseaux et enfants
            Ocean1 = new SoundFile (p, "P2/PLANCHE02_BoucleOcean.wav", false); 
            Ocean2 = new SoundFile (p, "P2/PLANCHE02_BoucleOcean2.wav", false);  
            Birds = new SoundFile (p, "P2/PLANCHE02_boucleoiseauxdemer.wav", false);
            Kids = new SoundFile (p, "P2/PLANCHE02_ambianceenfants.wav", false);

            // Chiens et trains
            Chien = new SoundFile [3];
            Chien[0] = new SoundFile (p, "P2/PLANCHE02_chien1.wav", false);  
            Chien[1] = new SoundFile (p, "P2/PLANCHE02_chien2.wav", false);  
            Chien[2] = new SoundFile (p, "P2/PLANCHE02_chien3.wav", false);  

            Train = new SoundFile[2];
            Train[0] = new SoundFile (p, "P2/PLANCHE02_Train.wav", false);
            Train[1] = new SoundFile (p, "P2/PLANCHE02_Train2.wav", false);

            dog_Order = new IntList();
            for (int i = 0; i < Chien.length; i++) {
                dog_Order.append(i);
            }
            dog_Order.shuffle();

            train_Order = new IntList();
            for (int i = 0; i < Train.length; i++) {
                train_Order.append(i);
            }
            train_Order.shuffle();

            nextChienTimer= millis()+3000;
            // This starting value is replaced the first time a window opens.
            nextTrainTimer= millis()+parseInt(random(20000, 35000));

            startSoundFiles();
        }

        // -----DRAW-----//
        public void draw(boolean _quit) {
            quit = _quit;
            if (!quit) {

                // check if window is open
                //-------------------------//
                int score = 0;
                for (int i = 0; i < squares.length; i++) {
                    squares[i].draw();
                    if (squares[i].checkMouseOver() >0) score++;
                }

                // The window counts as open when either window square is touched.
                if (score>0) windowOpened = true;
                else windowOpened = false;

                if (windowOpened) {
                    // if windows was closed and now opened
                    if (!lastWindowState) { 
                        fadeIn = true; 

                        // start with fadein for sounds 
                        volLoopOcean1.y = 50;
                        timerOcean1.x = millis();
                        timerOcean1.y = millis()+2000;
                        volLoopOcean2.y = 70;
                        timerOcean2.x = millis();
                        timerOcean2.y = millis()+2000;   
                        volLoopKids.y = 80;
                        timerKids.x = millis();
                        timerKids.y = millis()+2000;
                        volLoopBirds.y = 50;
                        timerBirds.x = millis();
                        timerBirds.y = millis()+2000;

                        // The first dog barks 3 s after the first opening; later openings wait 15
                        // to 20 s.
                        if (firstdog) {
                            nextChienTimer= millis()+3000;
                            firstdog = false;
                        } else nextChienTimer= millis()+parseInt(random(15000, 20000));

                        nextTrainTimer= millis()+parseInt(random(20000, 35000));
                        lastWindowState = windowOpened;
                    } else {
                        // fenêtre déjà ouverte : nouveaux volumes aléatoires
                        // à chaque fin de timer, hors fondus
                        if (!updatingOcean) {
                            if (!fadeIn && !fadeOut) {
                                volLoopOcean1.y = random(20, 65);
                                timerOcean1.x = millis();
                                timerOcean1.y = millis()+random(5000, 7000);
                                updatingOcean = true;
                            }
                        }
                        if (!updatingOcean2) {
                            if (!fadeIn && !fadeOut) {
                                volLoopOcean2.y = random(40, 80);
                                timerOcean2.x = millis();
                                timerOcean2.y = millis()+random(5000, 7000);
                                updatingOcean2= true;
                            }
                        }

                        if (!updatingKids) {
                            if (!fadeIn && !fadeOut) {
                                volLoopKids.y = random(75, 100);
                                timerKids.x = millis();
                                timerKids.y = millis()+random(5000, 7000);
                                updatingKids = true;
                            }
                        }

                        if (!updatingBirds) {
                            if (!fadeIn && !fadeOut) {
                                volLoopBirds.y = random(20, 50);
                                timerBirds.x = millis();
                                timerBirds.y = millis()+random(5000, 7000);
                                updatingBirds = true;
                            }
                        }
                    }
                } // end if windows opened
                else if (!windowOpened && lastWindowState) {
                    fadeOut = true; 
                    volLoopOcean1.y = 0;
                    timerOcean1.x = millis();
                    timerOcean1.y = millis()+2000;
                    volLoopOcean2.y = 0;
                    timerOcean2.x = millis();
                    timerOcean2.y = millis()+2000; 
                    volLoopKids.y = 0;
                    timerKids.x = millis();
                    timerKids.y = millis()+2000;
                    volLoopBirds.y = 0;
                    timerBirds.x = millis();
                    timerBirds.y = millis()+2000;
                    lastWindowState = windowOpened;
                } // end else

                // TIMERS UPDATERS
                // fin des fondus quand le timer Ocean1 est écoulé
                if (fadeIn && (millis()>timerOcean1.y) ) {

                    fadeIn = false;
                }

                if (fadeOut && (millis()>timerOcean1.y) ) {

                    fadeOut = false;
                }    

                // Clearing the flag once the deadline passes lets the next frame pick a new random
                // target for that loop.
                if ( (millis()>timerOcean1.y)) {
                    // reinit updating as false
                    updatingOcean = false;
                }

                if ( (millis()>timerOcean2.y)) {
                    // reinit updating as false 
                    updatingOcean2 = false;
                }


                if ( (millis()>timerKids.y)) {
                    // reinit updating as false
                    updatingKids = false;
                }


                if ( (millis()>timerBirds.y)) {
                    // reinit updating as false
                    updatingBirds = false;
                }

                // Update volume loops
                updateVolLoop(volLoopOcean1, timerOcean1);
                updateVolLoop(volLoopOcean2, timerOcean2);
                updateVolLoop(volLoopKids, timerKids);
                updateVolLoop(volLoopBirds, timerBirds);

                // Mapped Volume to be used
                float mappedVol1 = map2(volLoopOcean1.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                Ocean1.amp(mappedVol1);

                float mappedVol2 = map2(volLoopOcean2.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                Ocean2.amp(mappedVol2); 

                float mappedVol3 = map2(volLoopKids.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                Kids.amp(mappedVol3); 

                float mappedVol4 = map2(volLoopBirds.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                Birds.amp(mappedVol4); 

                // DOGS AND TRAINS
                if (windowOpened) {
                    // Dogs bark 2 to 25 s apart while a window is open.
                    if (millis()>nextChienTimer) {
                        nextChienTimer = millis()+ parseInt(random(2000, 25000));
                        Chien[dog_Order.get(indexChien)].play(); // pick the next random dog in stack
                        indexChien++; // increase index for next dog
                        // if at last dog of stack, reshuffle animals order
                        if (indexChien == Chien.length) dog_Order.shuffle();
                        indexChien %= Chien.length; // back to 0 at the end of the stack
                    }

                    if (millis()>nextTrainTimer) {
                        // Trains come 40 to 60 s apart.
                        nextTrainTimer = millis()+ parseInt(random(40000, 60000));
                        Train[train_Order.get(indexTrain)].play(); // pick the next random train in stack
                        indexTrain++;
                        if (indexTrain == Train.length) train_Order.shuffle();
                        indexTrain %= Train.length; // back to 0 at the end of the stack
                    }
                } // end of if windo opened
            }


            // SET VOLUME TO 0 UNTIL NEXTTIMER IS DONE
            else {

                // On an inactive page, a 2 s fade to 0 is only set while Ocean1's timer is still
                // running and no fade-out is flagged. Otherwise the loops only continue their
                // current ramps.
                if (millis() < timerOcean1.y && !fadeOut) {                      
                    volLoopOcean1.y = 0;
                    timerOcean1.x = millis();
                    timerOcean1.y = millis()+2000;
                    volLoopOcean2.y = 0;
                    timerOcean2.x = millis();
                    timerOcean2.y = millis()+2000; 
                    volLoopKids.y = 0;
                    timerKids.x = millis();
                    timerKids.y = millis()+2000;
                    volLoopBirds.y = 0;
                    timerBirds.x = millis();
                    timerBirds.y = millis()+2000; 
                    fadeOut = true;
                }
                // Update volume loops
                updateVolLoop(volLoopOcean1, timerOcean1);
                updateVolLoop(volLoopOcean2, timerOcean2);
                updateVolLoop(volLoopKids, timerKids);
                updateVolLoop(volLoopBirds, timerBirds);

                // Mapped Volume to be used
                float mappedVol1 = map2(volLoopOcean1.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                Ocean1.amp(mappedVol1);

                float mappedVol2 = map2(volLoopOcean2.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                Ocean2.amp(mappedVol2); 

                float mappedVol3 = map2(volLoopKids.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                Kids.amp(mappedVol3); 

                float mappedVol4 = map2(volLoopBirds.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                Birds.amp(mappedVol4);
            }
        } // END OF DRAW


        // UPDATE VOLUM OF LOOP WITH TIMER
        public void updateVolLoop (PVector volLoopFile, PVector timer) {
            float volLoop = volLoopFile.x;
            float objLoop = volLoopFile.y;
            float lastUpdate = timer.x;
            float nextTimer = timer.y;

            if (millis()<nextTimer) {
                float diff = abs(volLoop - objLoop);
                float timeToReachObj = nextTimer - millis();                      // Get how much time  will take before reaching the target
                float incrementByMs = diff / timeToReachObj;        // Get how  much to go per ms
                float deltaUpdate = millis() - lastUpdate;             // how much ms from last update?
                float update = incrementByMs * deltaUpdate;         // how much changement should be created in this delta?
                if (diff > 0.1f) {

                    if (objLoop > volLoop) {
                        volLoop += update;
                        if (volLoop > 100) {// if excedded
                            volLoop = 100;
                        }
                    } else if (objLoop < volLoop) {
                        volLoop -= update;
                        if (volLoop < 0) {// if excedded
                            volLoop = 0;
                        }
                    }
                }
            }
            // Refreshed on every call, even after the deadline, so the first step of a new ramp
            // never covers the idle time before it.
            timer.x = millis();
            volLoopFile.x = volLoop;
        }


        // START SOUNDSS
        public void startSoundFiles() {
            // Start Loops with same volume and speeds
            Ocean1.amp(0);
            Ocean2.amp(0);
            Kids.amp(0);
            Birds.amp(0);

            Ocean1.loop();
            Ocean2.loop();
            Kids.loop();
            Birds.loop();
        }
        // END OF PAGE 2
    }


    // -------------------------------------------------- P3 -------------------------------------------------- //

    class Page3 {

        // 2 boutons (gauche et droite)
        Square[] squares = new Square [2];

        // 12 sons courts
        SoundFile sonsCourt[];

        // 12 sons longs
        SoundFile sonsLongs[];

        int numsounds_courts = 12;
        int numsounds_longs = 12;

        // chanson lancée après 20 appuis, spatialisée à gauche ou à droite selon le bouton
        SoundFile song;

        boolean songStarted = false;

        int nberJumps = 0; 

        boolean pressed = false;
        boolean lastPressed = false;
        int panning = 0;

        PVector volLoopSong = new PVector(0, 0);
        PVector timerSong = new PVector(0, 0);

        int delta = 2000;
        boolean halfway = false;
        boolean quit = false; // true quand la page n'est pas la page active

        Page3(PApplet p) {

            // Bouttons de gauche et droite de l'interface
            int squareWidth = 140;
            squares[0] = new Square (width/2-150, height/2-80, squareWidth, 1, page3OSC_computed, 0, 1, 3); 
            squares[1] = new Square (width/2+10, height/2-80, squareWidth, 2, page3OSC_computed, 1, 1, 3); 


            // sons courts
            sonsCourt = new SoundFile[numsounds_courts]; 
            sonsCourt[0] = new SoundFile (p, "P3/COURT/CLAVEMONO-01.wav", false);
            sonsCourt[1] = new SoundFile (p, "P3/COURT/CLOCHE1MONO-01.wav", false);
            sonsCourt[2] = new SoundFile (p, "P3/COURT/CLOCHE2MONO.wav", false);
            sonsCourt[3] = new SoundFile (p, "P3/COURT/CONGASMONO-01.wav", false);
            sonsCourt[4] = new SoundFile (p, "P3/COURT/CRESSELLEMONO-01.wav", false);
            sonsCourt[5] = new SoundFile (p, "P3/COURT/GUITARE.wav", false);
            sonsCourt[6] = new SoundFile (p, "P3/COURT/SIFFLET.wav", false);
            sonsCourt[7] = new SoundFile (p, "P3/COURT/SNAP.wav", false);
            sonsCourt[8] = new SoundFile (p, "P3/COURT/STOMP.wav", false);
            sonsCourt[9] = new SoundFile (p, "P3/COURT/TAMBOURINMONO-01.wav", false);
            sonsCourt[10] = new SoundFile (p, "P3/COURT/TRIANGLEMONO-01.wav", false);
            sonsCourt[11] = new SoundFile (p, "P3/COURT/TRIANGLEMONO2.wav", false);

            // sons longs
            sonsLongs = new SoundFile[numsounds_longs]; 
            sonsLongs[0] = new SoundFile (p, "P3/LONG/BASSE1MONO-01.wav", false);
            sonsLongs[1] = new SoundFile (p, "P3/LONG/BASSE2MONO.wav", false);
            sonsLongs[2] = new SoundFile (p, "P3/LONG/CLAVE2MONO-01.wav", false);
            sonsLongs[3] = new SoundFile (p, "P3/LONG/CLAVIER.wav", false);
            sonsLongs[4] = new SoundFile (p, "P3/LONG/CLAVIERPERCU.wav", false);
            sonsLongs[5] = new SoundFile (p, "P3/LONG/GUITARE2.wav", false);
            sonsLongs[6] = new SoundFile (p, "P3/LONG/PATTERN1.wav", false);
            sonsLongs[7] = new SoundFile (p, "P3/LONG/PATTERN1B.wav", false);
            sonsLongs[8] = new SoundFile (p, "P3/LONG/PATTERNC.wav", false);
            sonsLongs[9] = new SoundFile (p, "P3/LONG/PATTERND.wav", false);
            sonsLongs[10] = new SoundFile (p, "P3/LONG/SIFFLETPERCU.wav", false);
            sonsLongs[11] = new SoundFile (p, "P3/LONG/PATTERNE.wav", false);


            // chanson
            song = new SoundFile (p, "P3/KAPI.wav");
        }

        //-----DRAW-----//
        public void draw(boolean _quit) {
            quit = _quit;
            if (!quit) {
                // Boutons Mécanique
                int score =0;
                for (int i = 0; i < squares.length; i++) {
                    squares[i].draw(); // check si souris est dessus
                    // score keeps the id of the last touched square, so when both are touched the
                    // right square (2) wins and panning becomes +1.
                    int touched = squares[i].checkMouseOver();
                    if (touched!=0) score = touched; // bouton pressé permet de garder panning de la souris
                }


                // si bouton pressé
                if (score>0) { 

                    pressed = true; // trigger stuff

                    if (score==1)panning = -1;
                    else if (score==2)panning = 1;
                } else {
                    // si bouton pas pressé 
                    pressed = false;
                    if (lastPressed) {
                        lastPressed = false;
                    }
                }

                // si pressed et pressé mais pas lastpresson
                if (pressed && !lastPressed) {

                    nberJumps++;

                    halfway = false;

                    // si 10 premiers sons courts
                    if (nberJumps < 11) {
                        int randomSound = parseInt(random(0, numsounds_courts));
                        sonsCourt[randomSound].pan(panning);
                        sonsCourt[randomSound].play();
                    }
                    // if inferieur a 20 fxlong 
                    else if (nberJumps > 10 && nberJumps <20) {
                        int randomSound = parseInt(random(0, numsounds_longs));
                        sonsLongs[randomSound].pan(panning);
                        sonsLongs[randomSound].play();
                    } else {
                        // The song is started once and left playing; later presses only raise its
                        // target.
                        if (!songStarted) {
                            startSong();
                            songStarted = true;
                        }
                        // ICI CALL FADEIN SONG
                        volLoopSong.y = 100;
                        timerSong.x = millis();
                        timerSong.y =  millis()+3000;
                    } // si superieurs a 20 song
                    // The song's pan follows the side of the last press, even before the song has
                    // started.
                    song.pan(panning);
                    lastPressed = true;
                }

                if (songStarted) { 
                    updateVolLoop(volLoopSong, timerSong);
                    // MAPPED VOLUME TO BE USED
                    float mappedVol1 = map2(volLoopSong.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                    song.amp(mappedVol1);

                    // sans appui : fondu à 50 après delta ms, puis à 0 après 2*delta ms
                    if (((millis()-timerSong.y)>(delta*2)) && halfway || quit) {
                        volLoopSong.y = 0;
                        timerSong.x = millis();
                        timerSong.y =  millis()+2000;
                    } else if (((millis()-timerSong.y)>(delta)) && !halfway) {
                        volLoopSong.y = 50;
                        timerSong.x = millis();
                        timerSong.y =  millis()+2000;
                        halfway = true;
                    }
                }
            } else {
                // if song is started, unstart it
                if (songStarted) {
                    // stop song From quit
                    volLoopSong.y = 0;
                    timerSong.x = millis();
                    timerSong.y =  millis()+1500;
                    songStarted = false;
                }

                // MAPPED VOLUME TO BE USED
                updateVolLoop(volLoopSong, timerSong);
                float mappedVol1 = map2(volLoopSong.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                song.amp(mappedVol1);
            }
        } // END DRAW  

        // UPDATE VOLUM LOOOP
        public void updateVolLoop (PVector volLoopFile, PVector timer) {
            float volLoop = volLoopFile.x;
            float objLoop = volLoopFile.y;
            float lastUpdate = timer.x;
            float nextTimer = timer.y;

            if (millis()<nextTimer) {
                float diff = abs(volLoop - objLoop);
                float timeToReachObj = nextTimer - millis();                      // Get how much time  will take before reaching the target
                float incrementByMs = diff / timeToReachObj;        // Get how  much to go per ms
                float deltaUpdate = millis() - lastUpdate;             // how much ms from last update?
                float update = incrementByMs * deltaUpdate;         // how much changement should be created in this delta?
                if (diff > 0.1f) {

                    if (objLoop > volLoop) {
                        volLoop += update;
                        if (volLoop > 100) {// if excedded
                            volLoop = 100;
                        }
                    } else if (objLoop < volLoop) {
                        volLoop -= update;
                        if (volLoop < 0) {// if excedded
                            volLoop = 0;
                        }
                    }
                }
            }
            timer.x = millis();
            volLoopFile.x = volLoop;
        }


        // START SONG
        public void startSong() {
            // The song starts silent and centred; its volume then comes from the ramp.
            song.amp(0);
            song.pan(0);
            song.play();
        }
    }


    // -------------------------------------------------- P4 -------------------------------------------------- //

    class Page4 {

        // 3 carrés
        Square[] squares = new Square [3];


        // Tableau de sons (9) : choisi dans un ordre aléatoire à chaque contact sur l'un des carrés.
        SoundFile[] splotchs;

        // Sons de grenouille, joués de temps en temps à la fin de chaque série de sons
        SoundFile[] frog;
        int numsounds_splotchs = 9;
        int numsounds_frog = 3;

        // Ordres aléatoires des sons
        IntList splotchs_Order;
        IntList frog_Order;


        // Variables pour déclenchements sons dans l'ordre puis aléatoire
        int indexSplotchs = 0;
        int indexFrog = 0;

        boolean isPressed = false;
        boolean lastPressed = false;



        int chanceFrog = 15;
        int divFrog = 10;



        boolean quit; // true quand la page n'est pas la page active

        Page4(PApplet p) {

            int squareWidth = 150;
            // The squares read the sensors in reverse order: the large square reads sensor 2, the
            // medium one sensor 1, the small one sensor 0.
            squares[0] = new Square (width/2-150, height/2+50, squareWidth, 1, page4OSC, 2, 1, 4); 

            squareWidth = 75;
            squares[1] = new Square (width/2-50, height/2-100, squareWidth, 2, page4OSC, 1, 1, 4); 

            squareWidth = 35;
            squares[2] = new Square (width/2+20, height/2-200, squareWidth, 3, page4OSC, 0, 1, 4); 

            splotchs = new SoundFile[numsounds_splotchs];
            splotchs[0] = new SoundFile (p, "P4/PLANCEH04_Boue3.wav", false);
            splotchs[1] = new SoundFile (p, "P4/PLANCHE04_boue1.wav", false);
            splotchs[2] = new SoundFile (p, "P4/PLANCHE04_boue5.wav", false);
            splotchs[3] = new SoundFile (p, "P4/PLANCHE04_boue7.wav", false);
            splotchs[4] = new SoundFile (p, "P4/PLANCHE04_boue8.wav", false);
            splotchs[5] = new SoundFile (p, "P4/PLANCHE04_boue9.wav", false);
            splotchs[6] = new SoundFile (p, "P4/PLANCHE04_Boue2.wav", false);
            splotchs[7] = new SoundFile (p, "P4/PLANCHE04_Boue4.wav", false);
            splotchs[8] = new SoundFile (p, "P4/PLANCHE04_boue10.wav", false);

            frog = new SoundFile[numsounds_frog];
            frog[0] = new SoundFile (p, "P4/PLANCHE04_grenouille1.wav", false);
            frog[1] = new SoundFile (p, "P4/PLANCHE04_grenouille2.wav", false);
            frog[2] = new SoundFile (p, "P4/PLANCHE04_grenouille plonge.wav", false); 

            splotchs_Order = new IntList();
            for (int i = 0; i < splotchs.length; i++) {
                splotchs_Order.append(i);
            }
            splotchs_Order.shuffle();

            frog_Order = new IntList();
            for (int i = 0; i < frog.length; i++) {
                frog_Order.append(i);
            }
            frog_Order.shuffle();
        }

        //-----DRAW-----//
        public void draw(boolean _quit) {
            quit = _quit;
            if (!quit) {
                // Boutons Mécanique
                int score =0;
                for (int i = 0; i < squares.length; i++) {
                    squares[i].draw(); // check si souris est dessus
                    if (squares[i].checkMouseOver()!=0) score++;
                }

                // si press
                if (score>0) {
                    isPressed = true;
                } else {
                    // si bouton pas pressé 
                    isPressed = false;
                    if (lastPressed) {
                        lastPressed = false;
                    }
                }

                // si pressed et pressé mais pas lastpresson
                if (isPressed && !lastPressed) {
                    // The index advances before playing, so the first cycle plays order positions
                    // 1 to 8. Each later cycle starts at position 0 of a freshly shuffled order.
                    indexSplotchs++;
                    if (indexSplotchs==numsounds_splotchs) {
                        indexSplotchs = 0;
                        splotchs_Order.shuffle();

                        // random(15) is uniform in [0, 15), so it is greater than 10 with a chance
                        // of about 5 in 15.
                        if (random(chanceFrog)>divFrog) { // environ une chance sur trois
                            // play frog
                            frog[frog_Order.get(indexFrog)].play();
                        }
                        // The frog index advances whether or not a frog played, so the frog order
                        // moves on every 9 presses.
                        indexFrog++;

                        if (indexFrog==numsounds_frog) {
                            indexFrog = 0;
                            frog_Order.shuffle();
                        }
                    }
                    splotchs[splotchs_Order.get(indexSplotchs)].play();
                    lastPressed = true;
                }
            }
        } // END DRAW 
        // END PAGE 4
    }


    // -------------------------------------------------- P5 -------------------------------------------------- //

    class Page5 {

        // 3 carrés (bas, milieu, haut de l'interface)
        Square[] squares = new Square [3];

        SoundFile PasZone1_A[], PasZone1_B[];
        SoundFile PasZone2_A[], PasZone2_B[];
        SoundFile PasZone3[];

        SoundFile Mouettes[];

        SoundFile BoucleChien, BoucleMouettes, Ocean1;

        PVector volLoopChien = new PVector(0, 0);
        PVector volLoopMouettes = new PVector(0, 0);
        PVector volLoopOcean1 = new PVector(0, 0);

        PVector timerChien = new PVector(0, 0);
        PVector timerMouettes = new PVector(0, 0);
        PVector timerOcean1 = new PVector(0, 0);

        boolean updatingChien = false;
        boolean updatingMouettes = false;
        boolean updatingOcean = false;

        int indexButton1;
        int indexButton2;
        int indexButton3 = 0;


        IntList steps_Order;
        IntList seagull_Order;

        boolean Button1Pressed = false;
        boolean Button2Pressed = false;
        boolean Button3Pressed = false;

        boolean lastButton1Pressed = false;
        boolean lastButton2Pressed = false;
        boolean lastButton3Pressed = false;

        boolean quit; // true quand la page n'est pas la page active

        boolean fadeIn = true; // Pour sound init

        Page5(PApplet p) {

            int squareWidth = 200;
            squares[0] = new Square (width/2-100, height/2 + 100, squareWidth, 1, page5OSC, 0, 1, 5); 

            squareWidth = 140;
            squares[1] = new Square (width/2-70, height/2 - 90, squareWidth, 2, page5OSC, 1, 1, 5); 

            squareWidth = 60;
            squares[2] = new Square (width/2-30, height/2-200, squareWidth, 3, page5OSC, 2, 1, 5); 

            // 5.1/ //Pas                                                   
            PasZone1_A = new SoundFile[6];
            PasZone1_A[0] = new SoundFile (p, "P5/1A.wav", false) ;
            PasZone1_A[1] = new SoundFile (p, "P5/1B.wav", false) ;
            PasZone1_A[2] = new SoundFile (p, "P5/1C.wav", false) ;
            PasZone1_A[3] = new SoundFile (p, "P5/1D.wav", false) ;
            PasZone1_A[4] = new SoundFile (p, "P5/1E.wav", false) ;
            PasZone1_A[5] = new SoundFile (p, "P5/1F.wav", false) ;

            PasZone1_B = new SoundFile[6];
            PasZone1_B[0] = new SoundFile (p, "P5/2A.wav", false) ;
            PasZone1_B[1] = new SoundFile (p, "P5/2B.wav", false) ;
            PasZone1_B[2] = new SoundFile (p, "P5/2C.wav", false) ;
            PasZone1_B[3] = new SoundFile (p, "P5/2D.wav", false) ;
            PasZone1_B[4] = new SoundFile (p, "P5/2E.wav", false) ;
            PasZone1_B[5] = new SoundFile (p, "P5/2F.wav", false) ;

            // 5.1/ PasZoneS2
            PasZone2_A = new SoundFile[6];
            PasZone2_A[0] = new SoundFile (p, "P5/3A.wav", false) ;
            PasZone2_A[1] = new SoundFile (p, "P5/3B.wav", false) ;
            PasZone2_A[2] = new SoundFile (p, "P5/3C.wav", false) ;
            PasZone2_A[3] = new SoundFile (p, "P5/3D.wav", false) ;
            PasZone2_A[4] = new SoundFile (p, "P5/3E.wav", false) ;
            PasZone2_A[5] = new SoundFile (p, "P5/3F.wav", false) ;

            PasZone2_B = new SoundFile[6];
            PasZone2_B[0] = new SoundFile (p, "P5/4A.wav", false) ;
            PasZone2_B[1] = new SoundFile (p, "P5/4B.wav", false) ;
            PasZone2_B[2] = new SoundFile (p, "P5/4C.wav", false) ;
            PasZone2_B[3] = new SoundFile (p, "P5/4D.wav", false) ;
            PasZone2_B[4] = new SoundFile (p, "P5/4E.wav", false) ;
            PasZone2_B[5] = new SoundFile (p, "P5/4F.wav", false) ;

            // 5.1/ PasZoneS3
            PasZone3 = new SoundFile[6];
            PasZone3[0] = new SoundFile (p, "P5/5A.wav", false) ;
            PasZone3[1] = new SoundFile (p, "P5/5B.wav", false) ;
            PasZone3[2] = new SoundFile (p, "P5/5C.wav", false) ;
            PasZone3[3] = new SoundFile (p, "P5/5D.wav", false) ;
            PasZone3[4] = new SoundFile (p, "P5/5E.wav", false) ; 
            PasZone3[5] = new SoundFile (p, "P5/5F.wav", false) ;

            Mouettes = new SoundFile[4];
            Mouettes[0] = new SoundFile (p, "P5/Mouette1.wav", false) ;
            Mouettes[1] = new SoundFile (p, "P5/Mouette2.wav", false) ;
            Mouettes[2] = new SoundFile (p, "P5/Mouette3.wav", false) ;
            Mouettes[3] = new SoundFile (p, "P5/Mouette4.wav", false) ; 

            // ------BOUCLES----------//
            // 5.2/ Boucle chien
            BoucleChien= new SoundFile (p, "P5/Chien.wav", false) ;

            // 5.3/ Boucle mouettes
            BoucleMouettes= new SoundFile (p, "P5/BoucleMouettes.wav", false) ;

            // Boucle océan
            Ocean1 = new SoundFile (p, "P5/BoucleOcean.wav", false) ;


            // Ordre aléatoire des pas, remélangé tous les 6 pas
            steps_Order = new IntList();
            for (int i = 0; i < 6; i++)steps_Order.append(i);
            steps_Order.shuffle();

            seagull_Order = new IntList();
            for (int i = 0; i < 4; i++)seagull_Order.append(i);
            seagull_Order.shuffle();

            startSoundFiles(); // lance les boucles à volume 0
        }

        //-----DRAW-----//
        public void draw(boolean _quit) {
            quit = _quit;
            if (!quit) {
                // fadeIn is set again each time the page is left, so the ocean fades to 25 over 5 s
                // on every activation of the page.
                if (fadeIn) {
                    volLoopOcean1.y = 25;
                    timerOcean1.x = millis();
                    timerOcean1.y = millis()+5000;
                    fadeIn  = false;
                }

                Button1Pressed = false;
                Button2Pressed = false;
                Button3Pressed = false;


                for (int i=0; i<squares.length; i++)squares[i].draw();

                // BOUTON 1
                if (squares[0].checkMouseOver() ==1) { // check si souris est dessus
                    if (!lastButton1Pressed) {
                        Button1Pressed = true;

                        // The first 6 presses play zone A sounds in steps_Order, and presses from
                        // the 7th play zone B. steps_Order is shared by all three buttons, so a
                        // shuffle triggered by one button reorders the others.
                        if (indexButton1<6) {
                            PasZone1_A[steps_Order.get(indexButton1)].play();
                        } else {
                            PasZone1_B[steps_Order.get(indexButton1%6)].play();
                            // Reshuffled after the plays at index 6, 12, 18 and so on.
                            if ((indexButton1%6) == 0) steps_Order.shuffle();
                        }

                        // Buttons 1 and 2 fade the dog and seagull loops to 0 over 1 s; button 3
                        // fades them back to 100.
                        if (volLoopChien.y > 0) { // si chien et mouette jouent
                            volLoopChien.y = 0; // fade out boucle et animaux
                            timerChien.x = millis();
                            timerChien.y = millis() +1000;
                            updatingChien = true;
                            volLoopMouettes.y = 0; // fade out boucle et animaux
                            timerMouettes.x = millis();
                            timerMouettes.y = millis() +1000;
                            updatingMouettes = true;
                        }
                        indexButton1++;
                        lastButton1Pressed = true;
                    }
                } else {
                    Button1Pressed = false;
                    lastButton1Pressed = false;
                }


                // BOUTON 2
                if (squares[1].checkMouseOver() ==2) { // check si souris est dessus
                    if (!lastButton2Pressed) {
                        Button2Pressed = true;

                        if (indexButton2<6) {
                            PasZone2_A[steps_Order.get(indexButton2)].play();
                        } else {
                            PasZone2_B[steps_Order.get(indexButton2%6)].play();
                            if ((indexButton2%6) == 0) steps_Order.shuffle();
                        }

                        if (volLoopChien.y > 0) { // si chien et mouette jouent
                            volLoopChien.y = 0; // fade out boucle et animaux
                            timerChien.x = millis();
                            timerChien.y = millis() +1000;
                            updatingChien = true;
                            volLoopMouettes.y = 0; // fade out boucle et animaux
                            timerMouettes.x = millis();
                            timerMouettes.y = millis() +1000;
                            updatingMouettes = true;
                        }
                        indexButton2++;
                        lastButton2Pressed = true;
                    }
                } else {
                    Button2Pressed = false;
                    lastButton2Pressed = false;
                }


                // BOUTON 3
                if (squares[2].checkMouseOver() ==3) { // check si souris est dessus
                    if (!lastButton3Pressed) {
                        Button3Pressed = true;

                        PasZone3[steps_Order.get(indexButton3%6)].play();
                        if ( (indexButton3%6) == 0) steps_Order.shuffle(); 

                        if (volLoopChien.y<=0) { //si chien et mouette pas joué
                            volLoopChien.y = 100; // start fade in boucle et animaux
                            timerChien.x = millis();
                            timerChien.y = millis() +1000;
                            updatingChien = true;
                            volLoopMouettes.y = 100; // start fade in boucle et animaux
                            timerMouettes.x = millis();
                            timerMouettes.y = millis() +1000;
                            updatingMouettes = true;
                        }   

                        // On the 4th, 10th, 16th and later matching presses of button 3,
                        // random(10) > 5 gives about a one-in-two chance of a seagull chosen at
                        // random.
                        if ( (indexButton3%6) == 3) {
                            if (random(10)>5)Mouettes[seagull_Order.get(parseInt(random(4)))].play();
                            if ( (indexButton3%4) == 0) seagull_Order.shuffle();
                        }                           

                        indexButton3++;
                        lastButton3Pressed = true;
                    }
                } else {
                    Button3Pressed = false;
                    lastButton3Pressed = false;
                }

                // Update volume loop with timers
                updateVolLoop(volLoopChien, timerChien);
                updateVolLoop(volLoopMouettes, timerMouettes);
                updateVolLoop(volLoopOcean1, timerOcean1);


                // MAPPED VOLUME TO BE USED
                float mappedVol6 = map2(volLoopChien.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                BoucleChien.amp(mappedVol6);

                float mappedVol7 = map2(volLoopMouettes.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                BoucleMouettes.amp(mappedVol7);

                float mappedVol8 = map2(volLoopOcean1.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                Ocean1.amp(mappedVol8);



                // TIMERS UPDATERS
                if (updatingChien &&  millis()>timerChien.y ) updatingChien = false;
                if (updatingMouettes &&  millis()>timerMouettes.y ) updatingMouettes = false;
                if (updatingOcean &&  millis()>timerOcean1.y ) updatingOcean= false;
            }
            // QUIT PAGE
            else {
                fadeIn = true;

                // SET VOLUME TO 0 UNTIL NEXTTIMER IS DONE
                if (!updatingChien) {

                    volLoopChien.y = 0;
                    timerChien.x = millis();
                    timerChien.y = millis()+1000;
                    updatingChien = true;

                    volLoopMouettes.y = 0;
                    timerMouettes.x = millis();
                    timerMouettes.y = millis()+1000;
                    updatingMouettes = true;

                    volLoopOcean1.y = 0;
                    timerOcean1.x = millis();
                    timerOcean1.y = millis()+1000;
                    updatingOcean = true;
                }

                // Update volume loop from timers
                updateVolLoop(volLoopChien, timerChien);
                updateVolLoop(volLoopMouettes, timerMouettes);
                updateVolLoop(volLoopOcean1, timerOcean1);


                // Mapped Volume to be used
                float mappedVol6 = map2(volLoopChien.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                BoucleChien.amp(mappedVol6);

                float mappedVol7 = map2(volLoopMouettes.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                BoucleMouettes.amp(mappedVol7);

                float mappedVol8 = map2(volLoopOcean1.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
                Ocean1.amp(mappedVol8);



                // TIMERS UPDATERS
                if (updatingChien &&  millis()>timerChien.y ) updatingChien = false;
                if (updatingMouettes &&  millis()>timerMouettes.y ) updatingMouettes = false;
                if (updatingOcean &&  millis()>timerOcean1.y ) updatingOcean= false;
            }
        } // END of DRAW

        // UPDATE VOLUM of LOOOP
        public void updateVolLoop (PVector volLoopFile, PVector timer) {
            float volLoop = volLoopFile.x;
            float objLoop = volLoopFile.y;
            float lastUpdate = timer.x;
            float nextTimer = timer.y;

            if (millis()<nextTimer) {

                float diff = abs(volLoop - objLoop);
                float timeToReachObj = nextTimer - millis();                      // Get how much time  will take before reaching the target
                float incrementByMs = diff / timeToReachObj;        // Get how  much to go per ms

                float deltaUpdate = millis() - lastUpdate;             // how much ms from last update?
                float update = incrementByMs * deltaUpdate;         // how much changement should be created in this delta?
                if (diff > 0.1f) {

                    if (objLoop > volLoop) {
                        volLoop += update;
                        if (volLoop > 100) {// if excedded
                            volLoop = 100;
                        }
                    } else if (objLoop < volLoop) {
                        volLoop -= update;
                        if (volLoop < 0) {// if excedded
                            volLoop = 0;
                        }
                    }
                }
            }
            timer.x = millis();
            volLoopFile.x = volLoop;
        }


        // START SOUNDSS
        public void startSoundFiles() {
            // Start Loops with same volume and speeds
            BoucleChien.amp(0); 
            BoucleMouettes.amp(0);
            Ocean1.amp(0);

            BoucleChien.loop(); 
            BoucleMouettes.loop();
            Ocean1.loop();
        }
        // END of PAGE 5
    }


    // -------------------------------------------------- P6 -------------------------------------------------- //
    class Page6 {

        int rows = 7;
        int cols = 6;
        int square_Width;
        int offset;
        Square squares[][];

        // Sons d'événements joués dans un ordre aléatoire
        SoundFile events[];
        IntList events_Order;

        // Loop
        SoundFile loopBoat;

        float volLoopBoat;
        float objLoopBoat;
        int fadein_timer;
        int fadeout_timer;
        float nextTimer;
        float lastUpdate;

        boolean fadeIn;

        int scoreTouched;
        int lastScoreTouched;
        int lastMove;
        int delta;

        int deltaEvent;
        int lastEvent;
        int indexEvent;



        boolean moving;
        boolean lastStateMoving;

        boolean quit; // true quand la page n'est pas la page active


        //-----CONSTRUCTEUR-----//
        Page6(PApplet p) {

            // At a width of 800 this gives 100 px. The grid starts at x 100, y 50, and 6 columns
            // by 7 rows reach x 700 and y 750.
            square_Width = width/8;   // 100
            offset = width/8;          // 100

            squares = new Square[cols][rows];

            volLoopBoat = 0;
            objLoopBoat = 0;

            fadein_timer = 1000;
            fadeout_timer = 1000;
            nextTimer = 0;
            lastUpdate = 0;
            fadeIn = false;

            lastMove = 0;
            delta = 2000; 
            deltaEvent = 3000;
            lastEvent = 0;
            indexEvent = 0;


            // creation des 6*7
            for (int i=0; i<cols; i++) {
                for (int j=0; j<rows; j++) {
                    // The id is 1 + index. Example: column 0, row 1 gives index 6 and id 7.
                    squares[i][j] = new Square (offset+i*square_Width, offset/2+j*square_Width, square_Width, 1+(i+j*cols), page6OSC_computed, i + j*cols, 1, 6);
                }
            }

            // ------BOUCLES----------//
            // Boucle bateau
            loopBoat= new SoundFile (p, "P6/PLANCHE06_boucleclapotisbateau.wav", false) ;
            // Evénements
            events = new SoundFile[10];
            events[0] = new SoundFile (p, "P6/PLANCHE06avion.wav", false);
            events[1] = new SoundFile (p, "P6/PLANCHE06Baleines.wav", false);
            events[2] = new SoundFile (p, "P6/PLANCHE06Cormorants.wav", false);
            events[3] = new SoundFile (p, "P6/PLANCHE06Dauphins.wav", false);
            events[4] = new SoundFile (p, "P6/PLANCHE06Fousdebassan.wav", false);
            events[5] = new SoundFile (p, "P6/PLANCHE06Grossevague.wav", false);
            events[6] = new SoundFile (p, "P6/PLANCHE06Paquebot.wav", false);
            events[7] = new SoundFile (p, "P6/PLANCHE06Ploufaboiement.wav", false);
            events[8] = new SoundFile (p, "P6/PLANCHE06ploufgrognement.wav", false);
            events[9] = new SoundFile (p, "P6/MARINS.wav") ;

            // Ordre aléatoire des événements
            events_Order = new IntList();
            for (int i = 0; i < 10; i++)events_Order.append(i);
            events_Order.shuffle();

            loopBoat.amp(0);
            loopBoat.loop();
        }

        //-----DRAW-----//
        public void draw(boolean _quit) {
            quit = _quit;
            if (!quit) {
                // affiche tableau cadres
                scoreTouched = 0;
                for (int i=0; i<cols; i++) {
                    for (int j=0; j<rows; j++) {
                        squares[i][j].draw();
                        int touched = squares[i][j].checkMouseOver();
                        if (touched!=0) scoreTouched+= touched;
                    }
                }

                // if score changes or finger has moved
                if (lastScoreTouched!= scoreTouched && scoreTouched > 0) {
                    lastMove = millis();
                    moving = true;
                }

                // if 2 secs without finger moved
                if ((millis()-lastMove>delta) && moving) moving = false;

                // at a set ramdon interval randomply play sounds files from tab event list
                // check if interval since lastEvent is done, if current playing sound is over, and if playing.

                playBoat();

                // The first event can fire once millis() passes 3000 while moving; later events
                // come 10 to 15 s apart, and only while moving.
                if (moving && (millis()-lastEvent> deltaEvent ) && !events[events_Order.get(indexEvent)].isPlaying() ) {
                    events[events_Order.get(indexEvent)].play();  

                    // check if tab is over to reshuffle
                    if (indexEvent==9)events_Order.shuffle();

                    deltaEvent = parseInt(random(10000, 15000));
                    indexEvent++;
                    indexEvent %= events.length;
                    lastEvent = millis();
                }

                // need to set last score at the end of draw page when last score is used
                lastScoreTouched = scoreTouched;
            }
            // QUIT
            else {
                // then set moving as false and stop all sounds
                moving = false; 

                // Leaving the page stops every event clip at once, while the boat loop fades out
                // through playBoat with moving false.
                for (int i = 0; i < 10; i++) {
                    events[i].stop();
                }

                playBoat();
            }
        }

        // UPDATE VOLUM of LOOOP
        public void updateVolLoop () {
            float volLoop = volLoopBoat;
            float objLoop = objLoopBoat;

            // calculate increment to fadein/out
            float diff = abs(volLoop - objLoop);

            // calculate increment to get to the objectif in remaining delay
            float timeToReachObj = nextTimer - millis();                      // Get how much time  will take before reaching the target
            float incrementByMs = diff / timeToReachObj;        // Get how  much to go per ms
            float deltaUpdate = millis() - lastUpdate;             // how much ms from last update?
            float update = incrementByMs * deltaUpdate;         // how much changement should be created in this delta?

            if (diff > 0.1f) {

                if (objLoop > volLoop) {
                    volLoop += update;
                    if (volLoop > 100) {// if excedded
                        volLoop = 100;
                    }
                } else if (objLoop < volLoop) {
                    volLoop -= update;
                    if (volLoop < 0) {// if excedded
                        volLoop = 0;
                    }
                }
            }

            lastUpdate = millis();
            volLoopBoat = volLoop;
        }

        // PLAY BOAT LOOP
        // Fade in while moving, fade out when movement stops
        public void playBoat() {

            // The edge from still to moving sets a fade to 100, and the edge from moving to still
            // sets a fade to 0, each over 1000 ms. A new deadline is only set once the previous
            // one has passed.
            if ((!lastStateMoving && moving)) { // play loop fadein
                fadeIn = true;
                lastMove = millis();
                moving = true;

                // nouveau timer seulement si le précédent est écoulé
                if (millis() > nextTimer) {
                    lastUpdate = millis();
                    nextTimer = millis() + fadein_timer;
                }  
                lastStateMoving = true;
            } else if (lastStateMoving && moving) { // do nothing

                lastStateMoving = true;
            } else if (!moving && lastStateMoving) { // fade out

                fadeIn = false;
                moving = false;

                // nouveau timer seulement si le précédent est écoulé
                if (millis() > nextTimer) {
                    nextTimer = millis() + fadeout_timer;
                    lastUpdate = millis();
                }  
                lastStateMoving = false;
            }

            if (fadeIn) objLoopBoat = 100;
            else objLoopBoat =0; 

            // Timer is set then update volume loop
            if (nextTimer>millis()) {
                updateVolLoop ();
            }

            // MAPPED VOLUME TO BE USED
            float mappedVolBoat = map2(volLoopBoat, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
            loopBoat.amp(mappedVolBoat);
        }
    }


    //-----CARRE A PRESSER-----//
    class Square {
        float square_x;
        float square_y;
        float square_width;
        boolean mouseOver;

        // place holderfor record 
        int id;
        int[]OSCArray;
        int indexArray;
        int lim;

        int thePage;

        Square(float _x, float _y, float _width, int _id, int _OSCArray[], int _indexArray, int _lim, int _thePage) {

            square_x = _x;
            square_y = _y;
            square_width = _width;
            id = _id;

            // Java shares the array reference, so the square reads the live values that oscEvent
            // writes into the sketch's arrays and never holds its own copy.
            OSCArray = _OSCArray;
            indexArray = _indexArray;

            lim = _lim;
            thePage = _thePage;
            // This changes the sketch-wide text alignment at construction; drawText and drawOSC
            // set LEFT again when they run.
            textAlign(CENTER);
        } 

        //-----AFFICHAGE DES CARRES-----//
        public void draw() {

            // Si la souris se trouve sur le carré ou le doigt concerné, on passe en 125 sinon en 220
            if (mouseOver || OSCArray[indexArray] > lim) {
                fill(125);
            } else {
                fill(220);
            }
            stroke(255);
            strokeWeight(1);
            rect(square_x, square_y, square_width, square_width);

            // Pour  chaque fiducial on associe une ID qui apparait au milieu du carré
            fill(0);
            textAlign(CENTER);
            text(id, square_x+square_width/2, square_y+square_width/2);
        }

        //-----CHECK SI L'UTILISATEUR TOUCHE LE CARRE-----//
        //Vérifie si la souris est en contact avec un carré OU si la valeur du capteur concerné
        //dépasse la valeur limite
        public int checkMouseOver() {
            // The mouse must be strictly inside the square, and the sensor value must be strictly
            // greater than lim. A value equal to lim, or a mouse exactly on the border, does not
            // count as a touch.
            if (mouseX > square_x &&  mouseX < square_x+square_width &&  mouseY > square_y &&  mouseY < square_y+square_width
                || OSCArray[indexArray] > lim) {
                mouseOver = true;

                // SAVE ALL TOUCH TIME
                if (record) {
                    // Each call that finds the square touched appends a row while recording. A
                    // held touch therefore adds a row on every frame, and a caller that calls
                    // checkMouseOver twice in one frame adds two rows.
                    TableRow row = table.addRow();
                    row.setString("time", MsConversion(millis() - recordStart));
                    row.setInt("page", thePage);
                    row.setInt("sensor", id);
                }

                return(id);
            } else {
                mouseOver = false;
                return(0);
            }
        }

        // CONVERT MILISEC TO H: M: SECS
        public String MsConversion(int MS) {

            // Example: 3,725,000 ms gives 1 h, 2 min, 5 s, formatted as "1: 2: 5". Hours wrap at
            // 24, and no field is zero-padded.
            int seconds = (MS / 1000) % 60 ;
            int minutes = ((MS / (1000 * 60)) % 60);
            int hours   = ((MS / (1000 * 60 * 60)) % 24);

            String HumanTime = hours+": " + minutes +": "+ seconds;
            return HumanTime;
        }
    } // END CLASS (SQUARE)

    public void settings() {
        // Page layouts are computed from width and height in the page constructors, which run in
        // setup after this size is applied.
        size(800, 800);
    }

    public static void main(String[] passedArgs) {
        // Arguments passed on the command line are appended after the defaults.
        String[] appletArgs = {"--present", "--window-color=#4D4B4B", "--stop-color=#cccccc", "LDQR_Monitoring_noCache"};
        if (passedArgs != null) {
            PApplet.main(concat(appletArgs, passedArgs));
        } else {
            PApplet.main(appletArgs);
        }
    }
} // END CLASS (LDQR_Monitoring_noCache)
