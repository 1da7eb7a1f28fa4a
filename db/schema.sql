-- Tabelle usate da SCBase, GestIdentificativi e LogAccessi (PostgreSQL)
CREATE TABLE IF NOT EXISTS TabellaChiave (
    Componente   VARCHAR(3) PRIMARY KEY,
    DataOra      TIMESTAMP,
    SecretString VARCHAR(255),
    Descrizione  VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS TabellaIdentificativo (
    Identificativo VARCHAR(20) PRIMARY KEY,
    DataOra        TIMESTAMP,
    Stato          INTEGER,
    Buffer         TEXT,
    IPClient       VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS LogAccessi (
    DataOra    TIMESTAMP,
    Componente VARCHAR(64),
    Livello    INTEGER,
    Messaggio  TEXT,
    UserID     VARCHAR(64)
);
