-- Esquema y datos de la web de ejemplo (H2 en modo Oracle). Se ejecuta al abrir cada conexión
-- (INIT de la URL), así que solo crea lo que falta.
CREATE ALIAS IF NOT EXISTS NLSSORT FOR "h2.FuncionesOracle.nlssort";
CREATE TABLE IF NOT EXISTS CLIENTE (
	CODIGO NUMBER(6) NOT NULL PRIMARY KEY,
	NOMBRE VARCHAR2(60) NOT NULL,
	POBLACION VARCHAR2(40),
	FECHA_ALTA DATE,
	DOCUMENTO VARCHAR2(200),
	RECOMENDADO NUMBER(6)
);
INSERT INTO CLIENTE (CODIGO, NOMBRE, POBLACION, FECHA_ALTA, RECOMENDADO)
SELECT * FROM (VALUES
	(1, 'Alberto Gil', 'Madrid', DATE '2020-01-15', NULL),
	(2, 'Ángela Ruiz', 'Ávila', DATE '2020-02-03', 1),
	(3, 'Beatriz Soto', 'Burgos', DATE '2020-03-21', NULL),
	(4, 'Carlos Peña', 'Cádiz', DATE '2020-05-09', 3),
	(5, 'Diana Mora', 'Córdoba', DATE '2020-07-30', NULL),
	(6, 'Élida Sanz', 'León', DATE '2020-10-12', 2),
	(7, 'Fernando Ríos', 'Jaén', DATE '2021-01-08', NULL),
	(8, 'Gloria Vega', 'Málaga', DATE '2021-02-14', 7),
	(9, 'Héctor Lara', 'Almería', DATE '2021-04-22', NULL),
	(10, 'Íñigo Ortiz', 'Bilbao', DATE '2021-06-01', 9),
	(11, 'Julia Castro', 'Toledo', DATE '2021-09-17', NULL),
	(12, 'Lorenzo Díaz', 'Lugo', DATE '2021-11-25', 11),
	(13, 'María Núñez', 'Murcia', DATE '2022-01-19', NULL),
	(14, 'Nuria Vidal', 'Girona', DATE '2022-03-05', 13),
	(15, 'Óscar Prieto', 'Oviedo', DATE '2022-05-28', NULL),
	(16, 'Pilar Moreno', 'Palencia', DATE '2022-08-16', 15),
	(17, 'Quique Romero', 'Cuenca', DATE '2022-10-02', NULL),
	(18, 'Raquel Blanco', 'Soria', DATE '2023-01-11', 17),
	(19, 'Sergio Méndez', 'Segovia', DATE '2023-03-29', NULL),
	(20, 'Teresa Iglesias', 'Teruel', DATE '2023-06-07', 19),
	(21, 'Úrsula Herrero', 'Huesca', DATE '2023-08-24', NULL),
	(22, 'Víctor Campos', 'Valencia', DATE '2023-11-13', 21),
	(23, 'Ximena León', 'Zamora', DATE '2024-01-30', NULL),
	(24, 'Yolanda Pastor', 'Lleida', DATE '2024-04-18', 23),
	(25, 'Zoe Cabrera', 'Zaragoza', DATE '2024-06-26', NULL)
) WHERE NOT EXISTS (SELECT 1 FROM CLIENTE);
