-- Schema of the backend replacement (stubs/server): run by servidor.Servidor at start, in H2 (MySQL mode).
-- Dates are stored as text 'yyyy-MM-dd HH:mm:ss', the form the app reads and compares as paging cursors.

CREATE TABLE cadastro (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nick VARCHAR(40) NOT NULL UNIQUE,
    senha VARCHAR(100) NOT NULL,
    email VARCHAR(200) NOT NULL UNIQUE,
    data_nas VARCHAR(10) NOT NULL,
    sexo VARCHAR(1) NOT NULL,
    interesse VARCHAR(1) NOT NULL,
    link_foto VARCHAR(500) NOT NULL,
    men_status VARCHAR(500) DEFAULT '' NOT NULL,
    fone VARCHAR(30) DEFAULT '' NOT NULL,
    fcm VARCHAR(500) DEFAULT '' NOT NULL,
    reservado VARCHAR(3) DEFAULT 'on' NOT NULL,
    chamada_voz VARCHAR(1),
    chamada_video VARCHAR(1),
    online VARCHAR(3) DEFAULT 'off' NOT NULL,
    status VARCHAR(3) DEFAULT 'on' NOT NULL,
    data_online CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL,
    data_cadastro CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL
);

CREATE TABLE moderador (
    id_cadastro INT PRIMARY KEY,
    data CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL
);

-- user-created rooms, one per creator; id_sala = 'Nova_' + id_criador
CREATE TABLE sala (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_sala VARCHAR(40) NOT NULL UNIQUE,
    id_criador INT NOT NULL UNIQUE,
    nome_sala VARCHAR(100) NOT NULL,
    descricao VARCHAR(500) DEFAULT '' NOT NULL,
    link_icone VARCHAR(500) DEFAULT '0' NOT NULL,
    com_imagem VARCHAR(3) DEFAULT 'sim' NOT NULL,
    data CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL,
    entrou CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL
);

-- who is in which room (fixed rooms and user rooms alike, by room key)
CREATE TABLE presenca (
    nome_sala VARCHAR(40) NOT NULL,
    id_cadastro INT NOT NULL,
    data CHAR(19) NOT NULL,
    PRIMARY KEY (nome_sala, id_cadastro)
);

CREATE TABLE favorito (
    id_sala VARCHAR(40) NOT NULL,
    id_cadastro INT NOT NULL,
    PRIMARY KEY (id_sala, id_cadastro)
);

-- room messages; destino = 'todos' or a user id; reservado = 'sim' is seen by sender and destino only
CREATE TABLE mensagem (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nome_sala VARCHAR(40) NOT NULL,
    id_cadastro INT NOT NULL,
    tipo VARCHAR(10) NOT NULL,
    mensagem VARCHAR(2000) DEFAULT '' NOT NULL,
    destino VARCHAR(20) DEFAULT 'todos' NOT NULL,
    reservado VARCHAR(3) DEFAULT 'nao' NOT NULL,
    fala_para VARCHAR(100) DEFAULT '' NOT NULL,
    link_arquivo VARCHAR(500) DEFAULT '' NOT NULL,
    titulo_sala VARCHAR(100) DEFAULT '' NOT NULL,
    data CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL
);

-- room bans
CREATE TABLE bloqueio_sala (
    id_sala VARCHAR(40) NOT NULL,
    id_bloqueado INT NOT NULL,
    id_cadastro INT NOT NULL,
    data CHAR(19) NOT NULL,
    PRIMARY KEY (id_sala, id_bloqueado)
);

-- reports against a room (to its creator) and against a user in a room
CREATE TABLE denuncia_sala (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_denunciante INT NOT NULL,
    id_destino INT NOT NULL,
    id_sala VARCHAR(40) NOT NULL,
    nome_sala VARCHAR(100) DEFAULT '' NOT NULL,
    denuncia VARCHAR(500) NOT NULL,
    data CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL
);

CREATE TABLE denuncia (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_denunciante INT NOT NULL,
    id_destino INT NOT NULL,
    id_sala VARCHAR(40) NOT NULL,
    denuncia VARCHAR(500) NOT NULL,
    data CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL
);

-- private messages
CREATE TABLE reservado (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_cadastro INT NOT NULL,
    id_destino INT NOT NULL,
    tipo VARCHAR(10) NOT NULL,
    mensagem VARCHAR(2000) DEFAULT '' NOT NULL,
    link_arquivo VARCHAR(500) DEFAULT '' NOT NULL,
    data CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL
);

-- blocks made by id_cadastro against id_bloqueado: tipo 'chat' (private chat, comments), 'voz', 'video'
CREATE TABLE bloqueio (
    id_cadastro INT NOT NULL,
    id_bloqueado INT NOT NULL,
    tipo VARCHAR(5) NOT NULL,
    data CHAR(19) NOT NULL,
    PRIMARY KEY (id_cadastro, id_bloqueado, tipo)
);

-- contact requests: status 'env' (pending) or 'ok' (contacts)
CREATE TABLE contato (
    id_solicitante INT NOT NULL,
    id_solicitado INT NOT NULL,
    status VARCHAR(3) DEFAULT 'env' NOT NULL,
    data_solicitacao CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL,
    PRIMARY KEY (id_solicitante, id_solicitado)
);

-- profile votes: tipo_like '1' like, '0' dislike
CREATE TABLE voto (
    id_cadastro INT NOT NULL,
    id_destino INT NOT NULL,
    tipo VARCHAR(2) DEFAULT '2' NOT NULL,
    tipo_like VARCHAR(1) NOT NULL,
    data CHAR(19) NOT NULL,
    PRIMARY KEY (id_cadastro, id_destino)
);

-- profile comments, one per (author, profile); resposta is the profile owner's reply
CREATE TABLE comentario (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_cadastro INT NOT NULL,
    id_destino INT NOT NULL,
    comentario VARCHAR(500) NOT NULL,
    resposta VARCHAR(500),
    data_comentario CHAR(19) NOT NULL,
    data_resposta CHAR(19),
    UNIQUE (id_cadastro, id_destino)
);

CREATE TABLE postagem (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_cadastro INT NOT NULL,
    link_postagem VARCHAR(500) NOT NULL,
    tipo_postagem VARCHAR(10) DEFAULT 'imagem' NOT NULL,
    descricao VARCHAR(2000) DEFAULT '' NOT NULL,
    data_postagem CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL,
    data_like_postagem CHAR(19) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') NOT NULL
);

CREATE TABLE voto_postagem (
    id_cadastro INT NOT NULL,
    id_postagem INT NOT NULL,
    id_destino INT NOT NULL,
    tipo_like VARCHAR(1) NOT NULL,
    data CHAR(19) NOT NULL,
    PRIMARY KEY (id_cadastro, id_postagem)
);

-- post comments, one per (author, post); resposta_postagem is the post author's reply
CREATE TABLE comentario_postagem (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_cadastro INT NOT NULL,
    id_destino INT NOT NULL,
    id_postagem INT NOT NULL,
    link_postagem VARCHAR(500) DEFAULT '' NOT NULL,
    comentario_postagem VARCHAR(500) NOT NULL,
    resposta_postagem VARCHAR(500),
    data_comentario CHAR(19) NOT NULL,
    data_resposta CHAR(19),
    UNIQUE (id_cadastro, id_postagem)
);

-- partner apps listed by Parceiros_Activity
CREATE TABLE parceiro (
    id INT AUTO_INCREMENT PRIMARY KEY,
    app VARCHAR(100) NOT NULL,
    descricao VARCHAR(500) DEFAULT '' NOT NULL,
    cliques INT DEFAULT 0 NOT NULL,
    pacote VARCHAR(200) NOT NULL,
    link VARCHAR(500) NOT NULL,
    link_painel VARCHAR(500) DEFAULT '' NOT NULL
);

-- what the server hands out: the calling service's keys and the current app version
CREATE TABLE configuracao (
    app_key VARCHAR(100) NOT NULL,
    app_secret VARCHAR(100) NOT NULL,
    environment VARCHAR(100) NOT NULL,
    versao INT NOT NULL
);

INSERT INTO configuracao (app_key, app_secret, environment, versao)
    VALUES ('chave-local', 'segredo-local', 'clientapi.sinch.com', 100);
